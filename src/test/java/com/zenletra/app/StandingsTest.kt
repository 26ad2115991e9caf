/*
 * Exercises MainActivity's Standings tab under Robolectric against a backend started once for the
 * class with DATA: two finished matches, Premier League and La Liga tables, and a World Cup
 * bracket. Each test opens the tab first. tap clicks a node by its visible text and settles, and
 * shown asserts that a node is displayed.
 */
package com.zenletra.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Chelsea (38) lost 0-2 at home to Arsenal (42), and these ids match the Premier League table
 * rows. Everton against Fulham involves neither team. The bracket lists the Final, order 2, before
 * the Semifinal, order 1, and the Final's home slot points to block 1 through sourceBlockId.
 */
private val DATA = """{
  "matches": [${match("5", "Chelsea", "Arsenal", "finished", "{{now-30d}}", more = ""","homeTeamId":38,"awayTeamId":42,"homeScore":0,"awayScore":2""")},
              ${match("6", "Everton", "Fulham", "finished", "{{now-20d}}", more = ""","homeScore":3,"awayScore":3""")}],
  "standings": [
    {"league": "PL", "season": "2026", "standings": [{"group": "Premier League", "table": [
      {"position": 1, "team": {"id": 42, "name": "Arsenal"}, "playedGames": 15, "won": 11, "draw": 3, "lost": 1, "goalDifference": 21, "points": 36},
      {"position": 2, "team": {"id": 38, "name": "Chelsea"}, "playedGames": 15, "won": 8, "draw": 4, "lost": 3, "goalDifference": -2, "points": 28}]}]},
    {"league": "PD", "season": "2026", "standings": [{"group": "La Liga", "table": [
      {"position": 1, "team": {"id": 86, "name": "Real Madrid"}, "playedGames": 15, "won": 12, "draw": 2, "lost": 1, "goalDifference": 24, "points": 38}]}]}],
  "bracket": [{"league": "WC", "season": "2026", "rounds": [
    {"name": "Final", "order": 2, "matches": [{"blockId": 3, "home": {"placeholder": "W1", "sourceBlockId": 1}, "away": {"placeholder": "W2"}}]},
    {"name": "Semifinal", "order": 1, "matches": [{"blockId": 1, "finished": true,
      "home": {"name": "Argentina", "score": 2, "winner": true}, "away": {"name": "Spain", "score": 1}}]}]}]
}"""

/** The Standings tab: league tables, a team's last five matches, the World Cup bracket. */
@RunWith(AndroidJUnit4::class)
class StandingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { rule.settle() }
    private fun shown(text: String) = rule.onNodeWithText(text).assertIsDisplayed()

    @Before fun openStandings() {
        rule.settle()
        rule.onNodeWithContentDescription("Standings").performClick()
        rule.settle()
    }

    @Test fun aLeagueTableShowsItsRows() {
        // The Premier League table shows without any tap. A positive goal difference shows as +21,
        // while Chelsea's keeps its minus as -2.
        shown("Arsenal")
        shown("+21")
        shown("36")
        shown("-2")
    }

    @Test fun switchingLeagueShowsThatLeaguesTable() {
        tap("La Liga")
        shown("Real Madrid")
        rule.onNodeWithText("Arsenal").assertDoesNotExist()
    }

    @Test fun tappingATeamShowsItsLastFiveMatches() {
        tap("Arsenal")
        shown("Last 5 · Arsenal")
        // Only the Chelsea–Arsenal result belongs in Arsenal's list, so the Everton–Fulham 3 - 3
        // must not appear.
        shown("0 - 2")
        rule.onNodeWithText("3 - 3").assertDoesNotExist()
        // Arsenal's name now matches more than one node, so onNodeWithText would fail. Tapping the
        // first of them again closes the list.
        rule.onAllNodesWithText("Arsenal")[0].performClick()
        rule.settle()
        rule.onNodeWithText("Last 5 · Arsenal").assertDoesNotExist()
    }

    @Test fun theBracketShowsItsRoundsAndFeeders() {
        tap("World Cup")
        // The data names the round Semifinal, and the tab shows it as Semi-Final.
        shown("Semi-Final")
        shown("Argentina")
        shown("Spain")
        tap("Semi-Final")
        shown("2 - 1")
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start(DATA)
    }
}
