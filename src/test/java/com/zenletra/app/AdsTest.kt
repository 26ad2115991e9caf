/*
 * Checks the app-open ad against a backend that holds one app_open ad lasting two seconds. The ad
 * must show at launch and keep its close button hidden until the countdown ends. It must close on
 * tap and stay away when the app returns from the background.
 */
package com.zenletra.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.stub.ShowApp
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Ads: the app-open ad at start, with its countdown and its cooldown on return from the background. */
@RunWith(AndroidJUnit4::class)
class AdsTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the activity rule at order 1
     * launches MainActivity.
     */
    @get:Rule(order = 0) val providers = ShowApp.Providers()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun appOpenAdShowsAtStartClosesAfterItsCountdownAndKeepsItsCooldown() {
        rule.settle()
        rule.onNodeWithContentDescription("Welcome ad").assertIsDisplayed()
        // The close button stays hidden while the countdown runs; the 2 shown next comes from
        // durationSeconds in the backend data.
        rule.onNodeWithText("✕").assertDoesNotExist()
        rule.onNodeWithText("2").assertIsDisplayed() // seconds left
        // Advancing the test clock by the full two seconds ends the countdown, so the close button
        // can then be found and tapped.
        rule.mainClock.advanceTimeBy(2_000)
        rule.onNodeWithText("✕").performClick()
        rule.settle()
        rule.onNodeWithContentDescription("Welcome ad").assertDoesNotExist()

        // Moving the only activity to CREATED stops it, which is what puts the whole process into
        // the background.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the process lifecycle reports the stop after 700 ms
        assertEquals(Lifecycle.State.CREATED, ProcessLifecycleOwner.get().lifecycle.currentState)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.settle()
        // Both lifecycle checks confirm the process really left and re-entered the foreground, so
        // the last assertion covers the return path.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().lifecycle.currentState)
        // Coming back inside the cooldown must not show the ad a second time.
        rule.onNodeWithContentDescription("Welcome ad").assertDoesNotExist()
    }

    companion object {
        /**
         * Runs once before any rule, so the data file holds the ad before MainActivity starts.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start("""{"mobileAds": [
            {"id": "o1", "type": "app_open", "name": "Welcome ad", "imageUrl": "{{base}}ads/open.png", "durationSeconds": 2}]}""")
    }
}
