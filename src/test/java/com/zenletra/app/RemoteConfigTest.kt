/*
 * Checks that appConfig from the backend drives the UI. A disabled feature removes the Standings
 * tab, and the banner takes its headline from config and defaults for the rest. betName labels the
 * bet button on Live.
 */
package com.zenletra.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Config with version fields and an update message; minVersion sets the minimum supported version
 * code, and this class passes 1.
 */
internal fun config(minVersion: Int) = """{
  "appConfig": {"features": {"standingsEnabled": false}, "banner": {"headline": "Cup night"}, "betName": "BET",
                "latestVersionCode": 150, "minSupportedVersionCode": $minVersion, "updateMessage": "Fresh streams",
                "apkUrl": "https://zenletra.example/app.apk"},
  "matches": [${match("2", "Real Madrid", "Barcelona", league = "La Liga")}],
  "odds": {"2": [{"marketGroup": "1X2", "choices": [{"name": "1", "decimalOdds": 2.1}, {"name": "X", "decimalOdds": 3.4}, {"name": "2", "decimalOdds": 3.1}]}]}
}"""

/** Remote config: feature flags, the banner with defaults for what is missing, the bet button. */
@RunWith(AndroidJUnit4::class)
class RemoteConfigTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun configDrivesTabsBannerAndBetButton() {
        rule.settle()
        // Dismisses the dialog offering Later before the other checks.
        rule.onNodeWithText("Later").performClick()
        rule.onNodeWithContentDescription("Standings").assertDoesNotExist()
        rule.onNodeWithContentDescription("Scores").assertIsDisplayed()
        rule.onNodeWithText("Cup night").assertIsDisplayed()
        // The config gives only a headline, so this season line comes from the banner's defaults.
        rule.onNodeWithText("SEASON 2026-27").assertIsDisplayed()
        rule.onNodeWithContentDescription("Live").performClick()
        rule.settle()
        // betName from config becomes the bet button's label.
        rule.onNodeWithText("BET").assertIsDisplayed()
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start(config(minVersion = 1))
    }
}
