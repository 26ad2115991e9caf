/*
 * Checks LiveSocket, which keeps a map of patches by match id. The map is filled from socket
 * messages, and applyTo merges its patches into matches. The first test points
 * zenletra.liveSocketUrl at a MockWebServer before start. The second fills the map by hand. Both
 * write to the same process-wide map, so they use different ids.
 */
package com.zenletra.app.data.live

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zenletra.app.data.model.Match
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** LiveSocket's patches from the socket's messages, and how applyTo merges them into a match. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class LiveSocketTest {
    private fun match(id: String, status: String) = Match(id = id, homeTeam = "A", awayTeam = "B", homeLogo = null, awayLogo = null,
        homeScore = 0, awayScore = 0, status = status, league = "L", leagueLogo = null, startTime = null, streamUrl = null, minute = "")

    @Test fun messagesBecomePatchesAndScheduledNeverOverwritesAStatus() {
        val server = MockWebServer()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            // The server replies only after it receives a message, so the test relies on start
            // sending one. It then sends a batch update followed by a score update for match 1.
            override fun onMessage(webSocket: WebSocket, text: String) {
                webSocket.send("""{"type": "live_update", "matches": [{"id": 1, "homeScore": 1, "awayScore": 0, "minute": "10'", "status": "inprogress"},
                    {"id": 2, "status": "2nd half"}, {"id": 3, "status": "HALFTIME"}, {"id": 4, "status": "ended"}]}""")
                webSocket.send("""{"type": "score_update", "matchId": 1, "homeScore": 2, "status": "scheduled"}""")
            }
        }))
        System.setProperty("zenletra.liveSocketUrl", server.url("/ws").toString())
        LiveSocket.start()
        // Waits up to 50 rounds of 50 ms, idling the main looper each time, until the later score
        // update has reached match 1.
        repeat(50) { if (LiveSocket.patches["1"]?.homeScore != 2) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }

        // The at value is taken from the patch itself, since the arrival time is unknown. Home
        // score 2 comes from the score update and the rest from the batch. The update's scheduled
        // status leaves live in place.
        assertEquals(LiveSocket.Patch(2, 0, "10'", "live", LiveSocket.patches.getValue("1").at), LiveSocket.patches["1"])
        // inprogress and 2nd half both map to live, HALFTIME maps to halftime with HT, and ended
        // maps to finished with FT.
        assertEquals("live", LiveSocket.patches["2"]?.status)
        assertEquals(listOf("halftime", "HT"), LiveSocket.patches["3"]?.let { listOf(it.status, it.minute) })
        assertEquals(listOf("finished", "FT"), LiveSocket.patches["4"]?.let { listOf(it.status, it.minute) })
        server.shutdown()
    }

    @Test fun freshPatchesApplyAndPromoteScheduledOnlyToLive() {
        LiveSocket.patches["10"] = LiveSocket.Patch(homeScore = 3, awayScore = 1, minute = "70'", status = "live")
        LiveSocket.patches["11"] = LiveSocket.Patch(homeScore = 3, status = "finished")
        // Set 91 s in the past, beyond the time a patch still applies.
        LiveSocket.patches["12"] = LiveSocket.Patch(homeScore = 3, status = "live", at = System.currentTimeMillis() - 91_000)

        val promoted = LiveSocket.applyTo(match("10", "scheduled"))
        assertEquals(listOf<Any?>("live", 3, 1, "70'"), listOf(promoted.status, promoted.homeScore, promoted.awayScore, promoted.minute))
        // A finished patch leaves a scheduled match unchanged, because only live is promoted.
        assertEquals(match("11", "scheduled"), LiveSocket.applyTo(match("11", "scheduled")))
        // The stale patch is ignored, and a match with no patch at all comes back unchanged.
        assertEquals(match("12", "live"), LiveSocket.applyTo(match("12", "live")))
        assertEquals(match("13", "live"), LiveSocket.applyTo(match("13", "live")))
    }
}
