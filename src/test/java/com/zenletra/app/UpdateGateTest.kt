/*
 * Checks the update dialog that MainActivity raises from the app config. With a minimum version
 * code of 1, it offers an update that Later dismisses. After the backend switches to a minimum of
 * 150 and the next poll runs, it demands the update, has no Later button, and Update opens the APK
 * link. The test relies on the app's version code being at least 1 and below 150.
 */
package com.zenletra.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The update gate: optional below the latest version code, required below the minimum (config polled every 5 minutes). */
@RunWith(AndroidJUnit4::class)
class UpdateGateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun updateGateAsksForTheUpdateAndInsistsBelowTheMinimum() {
        rule.settle()
        rule.onNodeWithText("Update available").assertExists()
        rule.onNodeWithText("Fresh streams").assertExists()
        rule.onNodeWithText("Later").performClick()
        rule.settle()
        rule.onNodeWithText("Update available").assertDoesNotExist()

        Backend.change(config(minVersion = 150))
        // idleMainLooper advances Robolectric's main-looper clock by that span and runs the tasks
        // that fall due in it.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES) // the next poll of api/app-config
        rule.settle()
        rule.onNodeWithText("Update required").assertExists()
        rule.onNodeWithText("Later").assertDoesNotExist()
        rule.onNodeWithText("Update").performClick()
        assertEquals("https://zenletra.example/app.apk", shadowOf(rule.activity).nextStartedActivity.dataString)
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start(config(minVersion = 1))
    }
}
