package com.zenletra.app.ads

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Wired into the process lifecycle: requests an app-open / resume ad whenever
 * the app comes to the foreground, and records when it leaves.
 */
class AppOpenObserver : DefaultLifecycleObserver {
    private var coldStart = true

    override fun onStart(owner: LifecycleOwner) {
        if (coldStart) {
            coldStart = false
            AdController.requestAppOpen() // first launch
        } else {
            AdController.requestAppOpen() // returning from background
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        AdController.onBackground()
    }
}
