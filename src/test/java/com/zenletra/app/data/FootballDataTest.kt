/*
 * Plain JVM tests of FootballData's pure helpers: merging duplicate match rows, the league name
 * filter, hot-first ordering and the live-minute label. m builds a Match with a fixed kickoff,
 * scheduled status and a neutral league, so each test changes only what it checks.
 */
package com.zenletra.app.data

import com.zenletra.app.data.model.Match
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FootballDataTest {
    private fun m(id: String, home: String, away: String, start: String? = "2026-06-01T18:00:00Z", status: String = "scheduled",
                  stream: String? = null, externalId: String? = null, league: String = "Friendly Cup") =
        Match(id = id, externalId = externalId, homeTeam = home, awayTeam = away, homeLogo = null, awayLogo = null, homeScore = null,
            awayScore = null, status = status, league = league, leagueLogo = null, startTime = start, streamUrl = stream, minute = "")

    @Test fun dedupeJoinsAliasedTeamsWithinTheKickoffToleranceAndKeepsTheLiveOne() {
        val scheduled = m("1", "United States", "Korea Republic")
        // Both sides use aliased names and the kickoff is 10 minutes later in another offset
        // format, yet the rows still join and the live row is kept.
        val live = m("2", "USA", "South Korea", "2026-06-01T18:10:00.000+00:00", status = "live")
        assertEquals(listOf(live), FootballData.dedupeMatches(listOf(scheduled, live)))
    }

    @Test fun dedupeJoinsSwappedSidesAndSharedIdsPreferringTheRicherRow() {
        val plain = m("1", "Arsenal", "Chelsea")
        // Home and away are swapped and the kickoff is 5 minutes later. The row with a stream is
        // the one kept.
        val swappedWithStream = m("2", "Chelsea", "Arsenal", "2026-06-01T18:05:00+0000", stream = "https://s/1")
        assertEquals(listOf(swappedWithStream), FootballData.dedupeMatches(listOf(plain, swappedWithStream)))
        // Joined to plain because its externalId equals plain's id, despite other names and no
        // kickoff.
        val sameId = m("9", "Other", "Names", start = null, externalId = "1")
        assertEquals(1, FootballData.dedupeMatches(listOf(plain, sameId)).size)
    }

    @Test fun dedupeKeepsFixturesBeyondTheToleranceOrWithoutKickoffApart() {
        val first = m("1", "Arsenal", "Chelsea")
        // A kickoff 16 minutes later stays separate. With the 10-minute join above, the tolerance
        // therefore lies between 10 and 16 minutes.
        val later = m("2", "Arsenal", "Chelsea", "2026-06-01T18:16:00Z")
        val noKickoff = m("3", "Arsenal", "Chelsea", start = null)
        val blank = m("4", "", "Chelsea")
        // The row with a blank home team does not appear in the result.
        assertEquals(listOf(first, later, noKickoff), FootballData.dedupeMatches(listOf(first, later, noKickoff, blank)))
    }

    @Test fun leaguesAreAllowedByNameUnlessABlockedTermIsInIt() {
        assertTrue(FootballData.isAllowedLeague("UEFA Champions League"))
        assertFalse(FootballData.isAllowedLeague("Premier League U21"))
        assertFalse(FootballData.isAllowedLeague("World Cup Qualification"))
        // Championship is refused, while UEFA Champions League passes.
        assertFalse(FootballData.isAllowedLeague("Championship"))
        assertFalse(FootballData.isAllowedLeague(null))
    }

    @Test fun hotMatchesComeFirstHotLeagueWithHotTeamBeforeLeagueBeforeTeam() {
        val obscure = m("1", "Lugano", "Thun")
        val hotTeam = m("2", "Brazil", "Peru")
        val hotLeague = m("3", "Lugano", "Thun", league = "La Liga")
        val both = m("4", "Real Madrid", "Getafe", league = "La Liga")
        val bigLeague = m("5", "Liverpool", "Everton", league = "Premier League")
        // The Premier League match comes before even the La Liga match with Real Madrid.
        assertEquals(listOf(bigLeague, both, hotLeague, hotTeam, obscure),
            FootballData.sortHotFirst(listOf(obscure, hotTeam, hotLeague, both, bigLeague)))
    }

    @Test fun liveMinutesAreFormattedByPhase() {
        // Minute 47 in the first period becomes 45+2', but in the second it is plain 47'. Minute
        // 95 in the second period becomes 90+5'.
        assertEquals("45+2'", FootballData.formatLiveMinute(47, 1))
        assertEquals("47'", FootballData.formatLiveMinute(47, 2))
        assertEquals("90+5'", FootballData.formatLiveMinute(95, 2))
        // In extra time, 10 becomes ET 100' while 105 stays ET 105'. With no minute, only ET
        // shows.
        assertEquals("ET 100'", FootballData.formatLiveMinute(10, 2, "Extra time"))
        assertEquals("ET 105'", FootballData.formatLiveMinute(105, 2, "Extra time"))
        assertEquals("ET", FootballData.formatLiveMinute(null, null, "Extra time"))
        assertEquals("PEN", FootballData.formatLiveMinute(120, 2, "Penalties"))
        // Minute 0 gives an empty label.
        assertEquals("", FootballData.formatLiveMinute(0, 1))
    }
}
