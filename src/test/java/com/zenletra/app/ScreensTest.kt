/*
 * Exercises Home, Live, Scores, Player Scores and the news article against one data set. The data
 * holds a live, an upcoming and a finished match, odds for the upcoming one, one article and two
 * player stats entries. Several tests change the data and press Refresh, and the After hook writes
 * the defaults back.
 */
package com.zenletra.app

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.assertion.ViewAssertions.matches
import androidx.test.espresso.matcher.ViewMatchers.isDisplayed
import androidx.test.espresso.matcher.ViewMatchers.withText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.hamcrest.Matchers.containsString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Arsenal v Chelsea live at 2 - 1, minute 60; Home shows it as the single text Arsenal 2 - 1
 * Chelsea.
 */
private val LIVE = match("1", "Arsenal", "Chelsea", "live", "{{now-60m}}", more = ""","homeScore":2,"awayScore":1,"minute":"60'"""")
private val NEWS = """[{"id":1,"slug":"derby-preview","title":"Derby preview","category_name":"Premier League","excerpt":"Top v third.","content":"<p>Full derby body</p>"}]"""
/**
 * live replaces the live match, home the upcoming home team, news the article list and upcoming
 * the whole upcoming list; homeSections fixes Home's section order.
 */
private fun data(live: String = LIVE, home: String = "Real Madrid", news: String = NEWS,
                 upcoming: String = match("2", home, "Barcelona", league = "La Liga")) = """{
  "appConfig": {"homeSections": ["news", "live", "banner", "today"]},
  "matches": [$live, $upcoming,
              ${match("3", "Juventus", "Inter", "finished", "{{now-2d}}", "Serie A", ""","homeScore":1,"awayScore":1""")}],
  "odds": {"2": [{"marketGroup": "1X2", "marketPeriod": "Full-time", "choices": [{"name": "1", "decimalOdds": 2.1}, {"name": "X", "decimalOdds": 3.4}, {"name": "2", "decimalOdds": 3.1}]}]},
  "news": $news,
  "stats": [{"leagueId": "17", "season": "2026", "topScorers": [{"player": {"name": "Kai Havertz"}, "statistics": {"goals": 11}}],
             "topAssists": [{"player": {"name": "Bukayo Saka"}, "statistics": {"assists": 8}}]},
            {"leagueId": "8", "season": "2026", "topScorers": [{"player": {"name": "Kylian Mbappe"}, "statistics": {"goals": 14}}]}]
}"""

/** Home, Live, Scores, Player Scores and the news article, on the backend replacement's data. */
@RunWith(AndroidJUnit4::class)
class ScreensTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun restoreData() = Backend.change(data())

    /**
     * Reads a node's top edge in root coordinates, so headings can be compared by vertical
     * position.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    private fun tap(text: String) = rule.onNodeWithText(text).performClick().also { rule.settle() }
    private fun tapIcon(name: String) = rule.onNodeWithContentDescription(name).performClick().also { rule.settle() }

    @Test fun homeShowsTheDataInTheConfiguredOrder() {
        rule.settle()
        rule.onNodeWithText("Arsenal 2 - 1 Chelsea").assertIsDisplayed()
        val order = listOf("Latest News", "Live Now", "WATCH LIVE", "Upcoming Today").map { top(it) }
        // The tops come out already sorted only if the sections follow the homeSections order from
        // top to bottom.
        assertEquals(order.sorted(), order)
        tap("See all")
        rule.onNodeWithText("TODAY").assertIsDisplayed()
    }

    @Test fun bannerOpensTheLiveMatchOrTheLiveTab() {
        rule.settle()
        tap("WATCH LIVE")
        // With a live match, the banner opens that match's screen, recognised by its Lineups tab.
        rule.onNodeWithText("Lineups").assertIsDisplayed()
        tapIcon("Back")
        // Once match 1 has finished and the data is refreshed, the banner leads to the list headed
        // TODAY instead.
        Backend.change(data(live = match("1", "Arsenal", "Chelsea", "finished", "{{now-1d}}")))
        tapIcon("Refresh")
        tap("WATCH LIVE")
        rule.onNodeWithText("TODAY").assertIsDisplayed()
    }

    @Test fun liveShowsLiveCardsAndUpcomingByDayAndLeagueWithOdds() {
        rule.settle()
        tapIcon("Live")
        rule.onNodeWithText("WATCH").assertIsDisplayed()
        rule.onNodeWithText("La Liga").assertIsDisplayed()
        // 2.10 is match 2's home odds of 2.1 shown with two decimals.
        rule.onNodeWithText("2.10").assertIsDisplayed()
        Backend.change(data(home = "Atletico Madrid"))
        tapIcon("Refresh")
        tap("Atletico Madrid")
        rule.onNodeWithText("Lineups").assertIsDisplayed()
    }

    @Test fun liveOddsStayWithTheirMatchWhenTheRowsMove() {
        // Sevilla starts a minute after match 2 in the same league and has no odds.
        val sevilla = match("4", "Sevilla", "Valencia", start = "{{now+1m}}", league = "La Liga")
        Backend.change(data(upcoming = match("2", "Real Madrid", "Barcelona", league = "La Liga") + ", " + sevilla))
        rule.settle()
        tapIcon("Live")
        rule.onNodeWithText("2.10").assertIsDisplayed()
        Backend.change(data(upcoming = sevilla))
        tapIcon("Refresh")
        rule.onNodeWithText("Sevilla").assertIsDisplayed()
        // With match 2 gone, Sevilla takes its row; the 2.10 must leave with match 2 instead of
        // staying at that position.
        rule.onNodeWithText("2.10").assertDoesNotExist()
    }

    @Test fun scoresShowsFinishedResultsOnly() {
        rule.settle()
        tapIcon("Scores")
        rule.onNodeWithText("Juventus").assertIsDisplayed()
        rule.onNodeWithText("FT").assertIsDisplayed()
        // Barcelona plays only in the scheduled match, so its absence shows unfinished matches are
        // left out.
        rule.onNodeWithText("Barcelona").assertDoesNotExist()
    }

    @Test fun playerScoresFollowTheChosenLeague() {
        rule.settle()
        tapIcon("Scores")
        tap("Player Scores")
        rule.onNodeWithText("Kai Havertz").assertIsDisplayed()
        rule.onNodeWithText("Bukayo Saka").assertIsDisplayed()
        rule.onNodeWithText("Stats update live during matches").assertIsDisplayed()
        // Choosing La Liga switches to the other stats entry and hides the live-update note.
        tap("La Liga")
        rule.onNodeWithText("Kylian Mbappe").assertIsDisplayed()
        rule.onNodeWithText("Kai Havertz").assertDoesNotExist()
        rule.onNodeWithText("Stats update live during matches").assertDoesNotExist()
    }

    @Test fun newsArticleShowsAndSharesTheArticle() {
        rule.settle()
        tap("Derby preview")
        rule.onNodeWithText("PREMIER LEAGUE").assertIsDisplayed()
        rule.onNodeWithText("Top v third.").assertIsDisplayed()
        // Checked through Espresso's onView, so the body is drawn by an Android View, not a
        // composable.
        onView(withText(containsString("Full derby body"))).check(matches(isDisplayed()))
        tapIcon("Share")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        // The started activity is a chooser; the shared intent sits in its EXTRA_INTENT, and its
        // text must end with the article's slug path.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/news/derby-preview"))
        tapIcon("Back")
        rule.onNodeWithText("Latest News").assertIsDisplayed()
    }

    @Test fun unknownArticleShowsTheError() {
        rule.settle()
        // News is emptied after Home has loaded, so the listed article can be tapped but not
        // loaded.
        Backend.change(data(news = "[]"))
        tap("Derby preview")
        rule.onNodeWithText("Article couldn't be loaded").assertIsDisplayed()
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start(data())
    }
}
