package com.zenletra.app.config

import androidx.compose.runtime.mutableStateOf
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the latest remote [AppConfig] in a Compose-observable state so the UI updates live.
 *
 * [start] fetches once on launch and then polls periodically; everything that reads [current]
 * picks up a changed config without an app restart.
 */
object AppConfigController {

    private val currentState = mutableStateOf(AppConfig.DEFAULT)
    val current: AppConfig get() = currentState.value

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var started = false

    /** Start polling remote config. No-op if already started. */
    fun start() {
        if (started) return
        started = true
        scope.launch {
            while (true) {
                Repository.appConfig()?.let { currentState.value = it }
                delay(5 * 60_000L)          // re-fetch every 5 minutes
            }
        }
    }

    /** Re-fetch immediately. */
    fun refresh() {
        scope.launch { Repository.appConfig()?.let { currentState.value = it } }
    }

    /** Set the config directly. */
    internal fun setCurrent(config: AppConfig) {
        currentState.value = config
    }
}
