package com.zenletra.app.ads

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.MobileAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * In-app ad manager, driven by the `mobileAds` campaigns. It loads the
 * campaigns once, then serves the placements the UI asks for: stream overlays,
 * banners, logos, app-open and interstitial.
 *
 * `ads` and `fullscreen` are Compose states, so the UI recomposes as ads
 * arrive and as the full-screen ad changes.
 */
object AdController {

    /** Global switch; when false, banners and full-screen ads are not shown. */
    var enabled = true

    private val scope = CoroutineScope(Dispatchers.Main)
    private var prefs: SharedPreferences? = null

    private var loaded = false
    private var pendingAppOpen = false
    /** Latest fetched campaigns, grouped by ad type. */
    var ads by mutableStateOf<Map<String, List<MobileAd>>>(emptyMap()); private set

    /** The full-screen ad currently on display (app-open or interstitial). */
    var fullscreen by mutableStateOf<MobileAd?>(null); private set

    private var backgroundedAt = 0L
    private var lastFullscreenAt = 0L
    private val sessionShown = mutableSetOf<String>()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("slhd_ads", Context.MODE_PRIVATE)
        load()
    }

    fun load() {
        scope.launch {
            ads = Repository.mobileAds()
            loaded = true
            if (pendingAppOpen) { pendingAppOpen = false; showAppOpen() }
        }
    }

    private fun pick(type: String): MobileAd? =
        ads[type]?.filter { it.imageUrl.isNotBlank() }
            ?.maxByOrNull { it.weight ?: 0 }

    // ── banners / overlays / logos ──────────────────────────────────────────

    /** Banners for a placement. */
    fun banners(placement: String): List<MobileAd> {
        if (!enabled) return emptyList()
        return ads["banner"]?.filter { it.placement == placement && it.imageUrl.isNotBlank() }
            ?: emptyList()
    }

    fun streamOverlays(): List<MobileAd> =
        ads["stream_overlay"]?.filter { it.imageUrl.isNotBlank() } ?: emptyList()

    fun logos(): List<MobileAd> =
        ads["logo"]?.filter { it.imageUrl.isNotBlank() } ?: emptyList()

    // ── full-screen: app open ───────────────────────────────────────────────

    /** Call when the app moves to the background. */
    fun onBackground() { backgroundedAt = System.currentTimeMillis() }

    /** Call when the app returns to the foreground (also used on cold start). */
    fun requestAppOpen() {
        if (!enabled) return
        if (!loaded) { pendingAppOpen = true; return }
        showAppOpen()
    }

    private fun showAppOpen() {
        val ad = pick("app_open") ?: return
        if (fullscreen != null) return
        if (lastFullscreenAt > 0 && System.currentTimeMillis() - lastFullscreenAt < APP_OPEN_COOLDOWN_MS) return
        if (backgroundedAt > 0 && System.currentTimeMillis() - backgroundedAt < MIN_BACKGROUND_MS) return
        present(ad)
    }

    // ── full-screen: interstitial ───────────────────────────────────────────

    private var clickCount = 0

    /**
     * Counts a tap and shows an interstitial each time the count reaches the
     * ad's frequency (3 by default). The counter resets once the frequency is
     * reached.
     */
    fun requestInterstitial() {
        if (!enabled) return
        val ad = pick("interstitial") ?: return
        clickCount++
        val frequency = ad.frequencyMinutes ?: 3
        if (clickCount < frequency) return
        clickCount = 0
        if (fullscreen != null) return
        if (System.currentTimeMillis() - lastFullscreenAt < 3000) return
        present(ad)
    }

    private fun present(ad: MobileAd) {
        lastFullscreenAt = System.currentTimeMillis()
        sessionShown.add(ad.id)
        fullscreen = ad
    }

    fun dismissFullscreen() { fullscreen = null }

    private const val APP_OPEN_COOLDOWN_MS = 3 * 60 * 1000L
    private const val MIN_BACKGROUND_MS = 30 * 1000L
}
