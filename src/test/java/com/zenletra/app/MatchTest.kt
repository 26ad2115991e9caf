/*
 * Drives the match screen for Arsenal v Chelsea against one data set. It covers the header, full
 * screen, the switch between stream servers and HLS segment loading with configured headers. It
 * also covers every tab and its data. Tests reach the screen by tapping the team name on Home, and
 * some swap the backend data mid-test; the After hook writes the defaults back so the next test
 * starts from them.
 */
package com.zenletra.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.LinkedBlockingQueue

/**
 * Lineups with only a home team: a scorer, a starter, a substitute without a position who came on
 * at minute 70, and one missing player. It holds no team name, so the team shown beside the
 * formation comes from the match.
 */
private const val LINEUPS = """{"homeTeam": {"formation": "4-3-3", "players": [
    {"player": {"id": 7, "name": "Bukayo Saka", "position": "F", "jerseyNumber": 7}, "events": [{"type": "goal", "time": 12}]},
    {"player": {"id": 8, "name": "Martin Odegaard", "position": "M", "jerseyNumber": 8}},
    {"player": {"id": 19, "name": "Leandro Trossard", "jerseyNumber": 19}, "substitute": true, "events": [{"type": "subIn", "time": 70}]}],
  "missingPlayers": [{"player": {"name": "Ben White"}, "reason": "Knee injury"}]}}"""

/**
 * The top-level url equals Server A's, so Server A is the first selected.
 */
private const val STREAM = """{"url": "{{base}}video/a.mp4", "servers": [{"name": "Server A", "url": "{{base}}video/a.mp4"}, {"name": "Server B", "url": "{{base}}video/b.mp4"}]}"""

/**
 * lineups9 is pasted inside the lineups object after match 1's entry, so passing a "9" entry adds
 * lineups for Everton v Fulham, which has none by default. Match 5 is the earlier finished meeting
 * that the H2H tab lists.
 */
private fun data(lineups9: String = "", stream1: String = STREAM) = """{
  "matches": [${match("1", "Arsenal", "Chelsea", "live", "{{now-60m}}", more = ""","homeScore":2,"awayScore":1,"minute":"60'"""")},
              ${match("9", "Everton", "Fulham", "live", "{{now-30m}}")},
              ${match("5", "Chelsea", "Arsenal", "finished", "{{now-30d}}", more = ""","homeScore":0,"awayScore":2""")}],
  "streams": {"1": $stream1},
  "events": {"1": [{"incidentType": "goal", "time": 12, "isHome": true, "homeScore": 1, "awayScore": 0, "player": {"id": 7, "name": "Bukayo Saka"}}]},
  "referee": {"1": {"name": "Michael Oliver", "country": "England"}},
  "lineups": {"1": $LINEUPS $lineups9},
  "statistics": {"1": [{"team": {"name": "Arsenal"}, "statistics": [{"displayName": "Ball possession", "value": "58%"}]},
                       {"team": {"name": "Chelsea"}, "statistics": [{"displayName": "Ball possession", "value": "42%"}]}]},
  "odds": {"1": [{"marketGroup": "1X2", "marketPeriod": "Full-time", "choices": [{"name": "1", "decimalOdds": 1.45}, {"name": "X", "decimalOdds": 4.2}, {"name": "2", "decimalOdds": 7.5}]},
                 {"marketGroup": "1X2", "marketPeriod": "1st half", "choices": [{"name": "1", "decimalOdds": 2.0}, {"name": "X", "decimalOdds": 2.2}, {"name": "2", "decimalOdds": 7.5}]}]}
}"""

/** The match screen (route match/{id}): header, full screen, stream servers and each tab. */
@RunWith(AndroidJUnit4::class)
class MatchTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The data file and the server are shared, so without this a test's Backend.change would leak
     * into the next test.
     */
    @After fun restoreData() = Backend.change(data())

    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { rule.settle() }
    /**
     * Matches by substring, so text inside a longer header still counts.
     */
    private fun shown(text: String) = rule.onNodeWithText(text, substring = true).assertIsDisplayed()

    private fun openArsenalChelsea() {
        rule.settle()
        tap("Arsenal")
    }

    @Test fun openingAMatchShowsItsHeader() {
        openArsenalChelsea()
        shown("2 - 1")
        shown("60'")
        shown("Chelsea")
    }

    @Test fun fullScreenShowsThePlayerAlone() {
        openArsenalChelsea()
        rule.onNodeWithContentDescription("Full screen").performClick()
        rule.settle()
        rule.onNodeWithText("Events").assertDoesNotExist()
        rule.onNodeWithContentDescription("Live").assertDoesNotExist()
        rule.onNodeWithContentDescription("Exit full screen").performClick()
        rule.settle()
        rule.onNodeWithContentDescription("Live").assertIsDisplayed()
    }

    @Test fun aFailingStreamMovesToTheNextServer() {
        openArsenalChelsea()
        rule.onNodeWithText("Server A").assertIsSelected()
        // The test relies on Server A's stream failing here, so that the player moves to Server B
        // by itself.
        rule.settleUntil { rule.onAllNodes(hasText("Server B") and isSelected()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Server B").assertIsSelected()
    }

    @Test fun aLiveHlsStreamLoadsItsSegmentsWithTheStreamHeaders() {
        val segments = LinkedBlockingQueue<RecordedRequest>()
        val hls = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // A playlist without EXT-X-ENDLIST is a live HLS playlist; its relative segment
                // resolves to /hls/segment0.ts. Every other request is recorded as a segment.
                override fun dispatch(request: RecordedRequest) =
                    if (request.path!!.endsWith(".m3u8")) MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nsegment0.ts\n")
                    else MockResponse().also { segments += request }
            }
            start()
        }
        // Points match 1's stream at the HLS server with a Referer header that the segment request
        // must repeat.
        Backend.change(data(stream1 = """{"url": "${hls.url("hls/live.m3u8")}", "headers": {"Referer": "https://zenletra.example/"}}"""))
        openArsenalChelsea()
        rule.settleUntil { segments.isNotEmpty() }
        assertEquals("/hls/segment0.ts", segments.peek()?.path)
        assertEquals("https://zenletra.example/", segments.peek()?.getHeader("Referer"))
        hls.shutdown()
    }

    @Test fun eventsTabShowsEventsWithJerseyNumbersAndTheReferee() {
        openArsenalChelsea()
        // The event holds only player id 7; the #7 comes from the lineup entry with that id.
        shown("#7 Bukayo Saka")
        shown("Michael Oliver · England")
    }

    @Test fun headToHeadTabShowsEarlierMeetings() {
        openArsenalChelsea()
        tap("H2H")
        shown("0 - 2")
    }

    @Test fun lineupsTabShowsThePitchBenchAndMissingPlayers() {
        openArsenalChelsea()
        tap("Lineups")
        shown("Arsenal · 4-3-3")
        shown("G")
        shown("Leandro Trossard")
        // 70' is the substitute's subIn time from the lineup data.
        shown("70'")
        shown("Knee injury")
    }

    @Test fun statisticsTabShowsPairedValues() {
        openArsenalChelsea()
        tap("Stats")
        shown("Ball possession")
        shown("58%")
        shown("42%")
    }

    @Test fun oddsTabMultipliesTheStakeByThePickedOdds() {
        openArsenalChelsea()
        tap("Odds")
        tap("Home")
        rule.onNode(hasSetTextAction()).performTextInput("10")
        rule.settle()
        // Home picks choice 1 at 1.45, so a stake of 10 gives 10 × 1.45 = 14.50.
        shown("14.50")
        tap("First half")
        // Switching to the first-half market drops the pick, so the payout goes and the prompt
        // returns.
        rule.onNodeWithText("14.50").assertDoesNotExist()
        shown("tap odds")
    }

    @Test fun aFailedTabCanBeRetried() {
        rule.settle()
        tap("Everton")
        tap("Lineups")
        // Everton v Fulham has no lineups in the default data, so this tab fails.
        shown("Couldn't load this tab")
        Backend.change(data(lineups9 = """, "9": $LINEUPS"""))
        tap("Retry")
        // After Retry the new data must load; the team name comes from the match.
        shown("Everton · 4-3-3")
    }

    companion object {
        /**
         * Writes the default data once, before the activity starts for the first test.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start(data())
    }
}
