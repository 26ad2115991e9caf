/*
 * Tests AdController, whose state lasts for the whole process, against a backend with one app-open
 * ad, one interstitial and two banners in different placements. Each test calls init on ApiClient
 * and AdController first. Later tests depend on what earlier ones left behind: a shown app-open
 * ad, the enabled flag, and the time since the last full-screen ad.
 */
package com.zenletra.app.ads

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.Backend
import com.zenletra.app.idleMain
import com.zenletra.app.data.api.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.annotation.Config

/** AdController's rules. Its state lives as long as the process, so the tests run in name order. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AdControllerTest {

    @Before fun init() {
        ApiClient.init(ApplicationProvider.getApplicationContext())
        AdController.init(ApplicationProvider.getApplicationContext())
    }

    @Test fun a_appOpenWaitsForTheCampaignsThenKeepsItsCooldown() {
        AdController.requestAppOpen() // cold start, before the campaigns arrive
        idleMain()
        // The app-open request made before the campaigns loaded is still served once the main
        // looper has idled.
        assertEquals("open", AdController.fullscreen?.id)
        AdController.dismissFullscreen()
        AdController.onBackground()
        AdController.requestAppOpen()
        // After going to the background, a new app-open request shows nothing because the cooldown
        // is still running.
        assertNull(AdController.fullscreen)
    }

    @Test fun b_bannersAreServedByPlacementWhileEnabled() {
        idleMain()
        // Of the two banners, only the one placed at live-banner comes back.
        assertEquals(listOf("live"), AdController.banners("live-banner").map { it.id })
        AdController.enabled = false
        assertEquals(emptyList<Any>(), AdController.banners("live-banner"))
        // Restored because the flag carries over into the next test.
        AdController.enabled = true
    }

    @Test fun c_interstitialShowsOnEveryNthRequestThenCountsAgain() {
        idleMain()
        Thread.sleep(3_100) // no full-screen ad within 3 s of the last one
        AdController.requestInterstitial()
        // With this config, the first request after the gap shows nothing and the second shows the
        // interstitial.
        assertNull(AdController.fullscreen)
        AdController.requestInterstitial()
        assertEquals("inter", AdController.fullscreen?.id)
        AdController.dismissFullscreen()
        Thread.sleep(3_100)
        // After dismissal the count starts again, and again only the second request shows the ad.
        AdController.requestInterstitial()
        assertNull(AdController.fullscreen)
        AdController.requestInterstitial()
        assertEquals("inter", AdController.fullscreen?.id)
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start("""{"mobileAds": [
            {"id": "open", "type": "app_open", "imageUrl": "/o.png"},
            {"id": "inter", "type": "interstitial", "imageUrl": "/i.png", "frequencyMinutes": 2},
            {"id": "live", "type": "banner", "placement": "live-banner", "imageUrl": "/l.png"},
            {"id": "sticky", "type": "banner", "placement": "sticky-bottom", "imageUrl": "/s.png"}]}""")
    }
}
