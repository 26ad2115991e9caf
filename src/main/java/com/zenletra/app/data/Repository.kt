/*
 * Fetches sports data, news, config and ads through the SportApi from ApiClient, maps response
 * DTOs to app models and filters out unusable entries. Most calls turn any failure into an empty
 * list, a default response or null, and several first go through retrying. h2h, events, lineups
 * and statistics let exceptions reach the caller. stream turns failures into a StreamResponse
 * carrying a user-facing message.
 */
package com.zenletra.app.data

import com.zenletra.app.data.api.ApiClient
import com.zenletra.app.data.api.SportApi
import com.zenletra.app.data.model.AppConfig
import com.zenletra.app.data.model.BracketRound
import com.zenletra.app.data.model.H2HResponse
import com.zenletra.app.data.model.LineupsResponse
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.MatchEvent
import com.zenletra.app.data.model.MobileAd
import com.zenletra.app.data.model.NewsArticle
import com.zenletra.app.data.model.NewsArticleDetail
import com.zenletra.app.data.model.OddsResponse
import com.zenletra.app.data.model.Referee
import com.zenletra.app.data.model.StandingGroupDto
import com.zenletra.app.data.model.StatisticsResponse
import com.zenletra.app.data.model.StatsResponse
import com.zenletra.app.data.model.StreamResponse

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay

import retrofit2.HttpException

object Repository {
    /**
     * A getter rather than a stored value, so ApiClient.api is read on every access instead of
     * being captured when the object is initialised.
     */
    private val api: SportApi get() = ApiClient.api

    /** Retries a call a few times before giving up, rethrowing the last failure. */
    private suspend fun <T> retrying(times: Int = 3, delayMs: Long = 800, block: suspend () -> T): T {
        var last: Exception? = null
        // With the defaults, block runs up to three times with an 800 ms wait after the first and
        // second failures and no wait after the last.
        repeat(times) { attempt ->
            try { return block() } catch (e: Exception) {
                last = e
                if (attempt < times - 1) delay(delayMs)
            }
        }
        // times must be at least 1; with zero attempts last is still null and the non-null
        // assertion throws.
        throw last!!
    }

    /**
     * Matches with an empty id or a league rejected by isAllowedLeague are dropped before
     * deduplication; if all retries fail, runCatching yields an empty list.
     */
    suspend fun matches(status: String = "all"): List<Match> =
        runCatching { retrying { FootballData.dedupeMatches(api.matches(status).matches.map { it.toMatch() }
            .filter { it.id.isNotEmpty() && FootballData.isAllowedLeague(it.league) }) } }.getOrDefault(emptyList())

    /**
     * Only finished matches from allowed leagues are kept, so the result holds final scores only.
     */
    suspend fun scores(dateFrom: String, dateTo: String): List<Match> =
        runCatching { retrying { api.scores(dateFrom, dateTo).matches.map { it.toMatch() }
            .filter { it.id.isNotEmpty() && it.status == "finished" && FootballData.isAllowedLeague(it.league) } } }.getOrDefault(emptyList())

    /**
     * Not retried: an HTTP error response reads as not available yet, while any other exception is
     * reported as a connection problem.
     */
    suspend fun stream(id: String): StreamResponse =
        try { api.stream(id) }
        catch (e: HttpException) { StreamResponse(ok = false, error = "Stream not available yet") }
        catch (e: Exception) { StreamResponse(ok = false, error = "Couldn't load stream. Check your connection.") }

    suspend fun standings(league: String, season: String): List<StandingGroupDto> =
        runCatching { retrying { api.standings(league, season).standings } }.getOrDefault(emptyList())

    suspend fun bracket(league: String, season: String): List<BracketRound> =
        runCatching {
            retrying { api.bracket(league, season).rounds.sortedWith(BracketRoundOrder()) }
        }.getOrDefault(emptyList())

    /**
     * After all retries fail, the caller gets StatsResponse(false) rather than an exception.
     */
    suspend fun stats(leagueId: String, season: String): StatsResponse =
        runCatching { retrying { api.stats(leagueId, season) } }.getOrDefault(StatsResponse(false))

    /**
     * A single attempt with no retry; articles with a blank slug are removed.
     */
    suspend fun news(limit: Int = 6): List<NewsArticle> =
        runCatching { api.news(limit).articles.map { it.toArticle() }.filter { it.slug.isNotBlank() } }
            .getOrDefault(emptyList())

    suspend fun newsDetail(slug: String): NewsArticleDetail? =
        runCatching { api.newsDetail(slug).article?.toDetail() }.getOrNull()

    suspend fun appConfig(): AppConfig? =
        runCatching { api.appConfig().toAppConfig() }.getOrNull()

    suspend fun odds(matchId: String): OddsResponse =
        runCatching { api.odds(matchId) }.getOrDefault(OddsResponse(false))

    /**
     * No runCatching here, so network and HTTP errors propagate to the caller.
     */
    suspend fun h2h(matchId: String): H2HResponse = api.h2h(matchId)

    suspend fun events(matchId: String): List<MatchEvent> {
        val events = api.events(matchId).events
        // Keeps only events that are not period markers and that carry a time.
        return events.filter { !it.isPeriod && it.time != null }
    }

    suspend fun lineups(matchId: String): LineupsResponse = api.lineups(matchId)

    suspend fun statistics(matchId: String, home: String, away: String): StatisticsResponse =
        api.statistics(matchId, home, away)

    suspend fun referee(matchId: String): Referee? =
        runCatching { api.referee(matchId).referee }.getOrNull()

    suspend fun last5(teamId: String, teamName: String): List<Match> =
        runCatching {
            api.last5(teamId, teamName).matches.map { it.toMatch() }
                .filter { it.id.isNotEmpty() }
        }.getOrDefault(emptyList())

    /**
     * Adds days to the current local date and formats it as yyyy-MM-dd with Locale.US, so the
     * digits stay ASCII whatever the device locale; a negative value moves back.
     */
    private fun dateAhead(days: Int): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, days)
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
    }

    suspend fun mobileAds(): Map<String, List<MobileAd>> =
        runCatching {
            (api.mobileAds().byType ?: emptyMap()).mapValues { (_, items) ->
                items.map { it.withAbsoluteImage() }
            }
        }.getOrDefault(emptyMap())

    private fun MobileAd.withAbsoluteImage(): MobileAd {
        // Any URL starting with http is left unchanged. Otherwise the path is appended to the
        // base, whose trailing slash is trimmed so a path like /img/a.png is joined with a single
        // slash.
        if (imageUrl.startsWith("http")) return this
        val base = "https://media-host.example/".trimEnd('/')
        return copy(imageUrl = "$base$imageUrl")
    }
}
