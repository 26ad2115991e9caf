/*
 * Checks ads by placement against one live match and six ads. Three banners are each tied to a
 * screen, a logo and a stream overlay appear on the player, and an interstitial appears on a later
 * match open. The sticky banner carries a link, and tapping it must start an activity with that
 * address.
 */
package com.zenletra.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * The image path is derived from the id; more is pasted in before the closing brace to add
 * placement, link or frequency fields.
 */
private fun ad(id: String, type: String, name: String, more: String = "") =
    """{"id": "$id", "type": "$type", "name": "$name", "imageUrl": "{{base}}ads/$id.png"$more}"""

/** Ads by placement: banners per screen (a tap opens the link), overlays on the player, and an interstitial on every Nth match open. */
@RunWith(AndroidJUnit4::class)
class PlacementsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { rule.settle() }
    private fun tapIcon(name: String) = rule.onNodeWithContentDescription(name).performClick().also { rule.settle() }
    private fun shown(name: String) = rule.onNodeWithContentDescription(name).assertIsDisplayed()

    @Test fun bannersShowInTheirPlacements() {
        rule.settle()
        shown("Sticky banner")
        tapIcon("Sticky banner")
        // Robolectric records the started intent instead of opening it; its data must be the
        // banner's linkUrl.
        assertEquals("https://sponsor.example/", shadowOf(rule.activity).nextStartedActivity.dataString)
        tapIcon("Live")
        shown("Live banner")
        // The sticky banner must not follow onto the Live tab.
        rule.onNodeWithContentDescription("Sticky banner").assertDoesNotExist()
        tapIcon("Scores")
        shown("Scores banner")
    }

    @Test fun interstitialOnEverySecondMatchOpenAndOverlaysOnThePlayer() {
        rule.settle()
        tap("Arsenal")
        shown("Sponsor logo")
        shown("Ticker")
        // The first match open shows no interstitial; the second, after going back, does.
        rule.onNodeWithContentDescription("Match break").assertDoesNotExist()
        tapIcon("Back")
        tap("Arsenal")
        shown("Match break")
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start("""{
          "matches": [${match("1", "Arsenal", "Chelsea", "live", "{{now-60m}}")}],
          "mobileAds": [${ad("b1", "banner", "Sticky banner", ""","placement": "sticky-bottom", "linkUrl": "https://sponsor.example/"""")},
                        ${ad("b2", "banner", "Live banner", ""","placement": "live-banner"""")},
                        ${ad("b3", "banner", "Scores banner", ""","placement": "scores-banner"""")},
                        ${ad("l1", "logo", "Sponsor logo")}, ${ad("t1", "stream_overlay", "Ticker")},
                        ${ad("i1", "interstitial", "Match break", ""","frequencyMinutes": 2""")}]}""")
    }
}
