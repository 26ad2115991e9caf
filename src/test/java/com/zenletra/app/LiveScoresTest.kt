/*
 * Checks that live score changes reach the app between polls and that the socket recovers after
 * the server cuts its connections. Each test rewrites the backend data and waits in bounded rounds
 * for the new score to appear.
 */
package com.zenletra.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.data.live.LiveSocket
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * One live Arsenal v Chelsea match at minute 60 with the away score fixed at 1, so data(home = 3)
 * is shown as 3 - 1.
 */
private fun data(home: Int) = """{"matches": [${match("1", "Arsenal", "Chelsea", "live", "{{now-60m}}", more = ""","homeScore":$home,"awayScore":1,"minute":"60'"""")}]}"""

/** Live scores: the WebSocket's updates reach the screen before the next poll, and the socket reconnects. */
@RunWith(AndroidJUnit4::class)
class LiveScoresTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun count(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    @Test fun aScoreUpdateChangesTheScoreShown() {
        rule.settle()
        Backend.change(data(home = 3))
        rule.settleUntil(20) { count("3 - 1") > 0 } // well within the 15 s between two polls
        // Exactly one node may show the new score.
        assertEquals(1, count("3 - 1"))
    }

    @Test fun theSocketReconnectsAfterAClose() {
        rule.settle()
        // Restarting cuts the open connection; the wait then reads LiveSocket.patches for match 1
        // and ends only once a patch with home score 4 is there.
        Backend.restart()
        Backend.change(data(home = 4))
        rule.settleUntil(60) { LiveSocket.patches["1"]?.homeScore == 4 }
        assertEquals(4, LiveSocket.patches["1"]?.homeScore)
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start(data(home = 2))
    }
}
