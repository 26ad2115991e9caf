/*
 * Drives MainActivity's settings screen under Robolectric against a backend started once for the
 * class with a fixed app config. Each test begins on Settings, reached by tapping the Settings
 * icon. The dark-mode test checks that the theme colour changes at once and that a fresh
 * ThemeController.init reads the choice back. The link test taps each item and compares the intent
 * it launched with the config values.
 */
package com.zenletra.app

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.ui.theme.ThemeController
import com.zenletra.app.ui.theme.bg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Settings: dark mode, the link items and Share app, with links from the remote config. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Runs before each test, so both tests start on the Settings screen rather than the home
     * screen.
     */
    @Before fun openSettings() {
        rule.settle()
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.settle()
    }

    /**
     * Taps the item and returns the intent it launched, read from Robolectric's record of started
     * activities. Each read takes the next recorded intent, so a tap that starts nothing returns
     * null and the caller's dataString access fails.
     */
    private fun opened(item: String): Intent {
        rule.onNodeWithText(item).performClick()
        rule.settle()
        return shadowOf(rule.activity).nextStartedActivity
    }

    @Test fun darkModeSwitchChangesTheColoursAndIsKept() {
        // Captured before the tap. The screen starts in dark mode, since the tap leads to the
        // Disabled label.
        val dark = bg
        rule.onNodeWithText("Dark mode").performClick()
        rule.settle()
        rule.onNodeWithText("Disabled").assertIsDisplayed()
        assertNotEquals(dark, bg)
        ThemeController.init(rule.activity.application) // what the next start does
        assertFalse(ThemeController.isDarkMode())
    }

    @Test fun linkItemsOpenTheConfiguredLinks() {
        assertEquals("https://www.facebook.com/zenletra", opened("Facebook").dataString)
        assertEquals("https://zenletra.example", opened("Website").dataString)
        assertEquals("tg://resolve?domain=zenletra_live", opened("Telegram channel").dataString)
        assertEquals("tg://resolve?domain=zenletra_help", opened("Contact support").dataString)
        // The launched intent carries the share intent under EXTRA_INTENT, as a chooser does, and
        // the share intent's text is the APK link from the config.
        val share = opened("Share app").getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://zenletra.example/app.apk", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start("""{"appConfig": {"facebookUrl": "https://www.facebook.com/zenletra",
            "websiteUrl": "https://zenletra.example", "telegramChannel": "zenletra_live", "telegramAdmin": "@zenletra_help",
            "apkUrl": "https://zenletra.example/app.apk"}}""")
    }
}
