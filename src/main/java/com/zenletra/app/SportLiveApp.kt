/*
 * Runs process-wide setup at startup: it initialises the API client and the ad and theme
 * controllers, ties app-open ads to the process lifecycle, starts the live socket and config
 * controller, and logs the push token. As Coil's ImageLoaderFactory, it also builds one image
 * loader with memory and disk caches.
 */
package com.zenletra.app

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.zenletra.app.ads.AdController
import com.zenletra.app.ads.AppOpenObserver
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.api.ApiClient
import com.zenletra.app.data.live.LiveSocket
import com.zenletra.app.ui.theme.ThemeController

class SportLiveApp : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        ApiClient.init(this)
        // Campaigns load asynchronously on the main dispatcher. An app-open request that arrives
        // before loading finishes is held as pending and shown once the campaigns arrive.
        AdController.init(this)
        ThemeController.init(this)
        // Request an app-open ad each time the app returns to the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppOpenObserver())
        LiveSocket.start()
        AppConfigController.start()
        // Fetch this device's push token and log it (tag FCM).
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            Log.d("FCM", "Token: $token")
        }
    }

    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.25).build() }
        .diskCache {
            // Disk cache lives in cacheDir/image_cache, capped at 80 × 1024 × 1024 = 83,886,080
            // bytes.
            DiskCache.Builder()
                .directory(cacheDir.resolve("image_cache"))
                .maxSizeBytes(80L * 1024 * 1024)
                .build()
        }
        .crossfade(true)
        // Cache images regardless of the cache headers the server sends.
        .respectCacheHeaders(false)
        .build()
}
