/*
 * Launches MainActivity without writing data of its own and checks two startup effects: the five
 * bottom-bar tabs are shown and the push token is logged.
 */
package com.zenletra.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startsOnHomeWithTheBottomBar() {
        for (tab in listOf("Live", "Standings", "Home", "Scores", "Settings")) {
            rule.onNodeWithContentDescription(tab).assertIsDisplayed()
        }
    }

    /**
     * single() fails unless exactly one message was logged under the FCM tag, so a token logged
     * twice also fails.
     */
    @Test fun logsThePushTokenUnderFcm() {
        assertTrue(ShadowLog.getLogsForTag("FCM").single().msg.startsWith("Token: "))
    }
}
