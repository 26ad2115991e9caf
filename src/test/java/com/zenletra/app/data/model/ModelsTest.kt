/*
 * Plain JVM tests of the model layer: how DTOs turn into app models with defaults, and the derived
 * values on events, standings rows and stats.
 */
package com.zenletra.app.data.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** DTO conversions and the match-event rules. */
class ModelsTest {
    @Test fun matchDtoFallsBackToExternalIdAndDefaultsAndDropsOnDemandStreams() {
        // With no id, the external id 123.0 becomes "123". The on-demand stream URL becomes null,
        // and a contender with only a logo gets an empty name.
        val m = MatchDto(externalId = 123.0, streamUrl = "on-demand", homeContenders = listOf(ContenderDto(logo = "l"))).toMatch()
        assertEquals("123", m.id)
        assertEquals(listOf("Home", "Away", "scheduled", "Football", ""), listOf(m.homeTeam, m.awayTeam, m.status, m.league, m.minute))
        assertNull(m.streamUrl)
        assertEquals(listOf(Contender("", "l")), m.homeContenders)
    }

    @Test fun last5ScoreIsSplitAndTheStatusDefaultsToFinished() {
        // The score string 2 - 1 is split into home 2 and away 1, and the date becomes the start
        // time.
        val m = Last5MatchDto(id = 7.0, score = "2 - 1", date = "2026-05-01", homeTeam = Last5TeamDto(name = "Arsenal")).toMatch()
        assertEquals(listOf(2, 1), listOf(m.homeScore, m.awayScore))
        assertEquals(listOf("7", "finished", "Arsenal", "2026-05-01"), listOf(m.id, m.status, m.homeTeam, m.startTime))
        // A score that cannot be split leaves the home score null.
        assertNull(Last5MatchDto(score = "postponed").toMatch().homeScore)
    }

    @Test fun appConfigFillsWhatIsMissingWithDefaults() {
        // Only some fields are given. The empty section list and the missing flags, banner fields
        // and minimum version fall back to defaults, the minimum being 1.
        val c = AppConfigResponse(homeSections = emptyList(), features = FeatureFlagsDto(scoresEnabled = false),
            banner = BannerConfigDto(headline = "Cup night"), latestVersionCode = 9).toAppConfig()
        assertEquals(AppConfig.DEFAULT_SECTIONS, c.homeSections)
        assertEquals(FeatureFlags(standingsEnabled = true, scoresEnabled = false), c.features)
        assertEquals("Cup night", c.banner.headline)
        assertEquals(BannerConfig.DEFAULT.badgeText, c.banner.badgeText)
        assertEquals(listOf(9, 1), listOf(c.latestVersionCode, c.minSupportedVersionCode))
        assertEquals(FeatureFlags.DEFAULT, AppConfigResponse().toAppConfig().features)
        assertEquals(BannerConfig.DEFAULT, AppConfigResponse().toAppConfig().banner)
    }

    @Test fun newsArticleTakesTheCreationDateWhenUnpublished() {
        // Without a published date the creation date is used. The title defaults to empty, and the
        // URL is built from the slug.
        val a = NewsArticleDto(id = 4.0, slug = "s", created_at = "2026-01-02").toArticle()
        assertEquals(listOf("4", "2026-01-02", ""), listOf(a.id, a.publishedAt, a.title))
        assertEquals("https://media-hub.example/news/s", a.url)
    }

    @Test fun eventKindsAndMinutes() {
        assertEquals("goal", MatchEvent(incidentType = "ownGoal").kind)
        assertEquals("red_card", MatchEvent(incidentType = "card", incidentClass = "red").kind)
        // A second yellow, yellowRed, counts as a yellow card, not a red.
        assertEquals("yellow_card", MatchEvent(incidentType = "card", incidentClass = "yellowRed").kind)
        assertEquals("card", MatchEvent(incidentType = "card").kind)
        assertEquals("var", MatchEvent(incidentType = "varDecision").kind)
        assertEquals("45+2'", MatchEvent(time = 45, addedTime = 2).minuteText)
        // Added time of 999 is dropped, leaving 90'.
        assertEquals("90'", MatchEvent(time = 90, addedTime = 999).minuteText)
        assertEquals("", MatchEvent().minuteText)
    }

    @Test fun looseNumbersAreRead() {
        // Goal differences given as signed strings are read as numbers. A percent value reads as
        // its number, and a whole double is shown without decimals.
        assertEquals(-3, StandingRowDto(goalDifference = "-3").gd)
        assertEquals(5, StandingRowDto(goalDifference = "+5").gd)
        assertEquals(58.0, StatItem(value = "58%").num, 0.0)
        assertEquals("12", StatItem(value = 12.0).text)
    }
}
