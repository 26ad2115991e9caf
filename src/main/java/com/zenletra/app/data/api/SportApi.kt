/*
 * Declares the Retrofit contract for the match-center backend: each suspend function issues one
 * GET to a relative path and returns the body parsed into the named response model. Arguments
 * travel as query parameters, except the article slug, which fills a path segment. Because return
 * types are bare bodies, a non-2xx reply or a parse failure reaches the caller as a thrown
 * exception.
 */
package com.zenletra.app.data.api

import com.zenletra.app.data.model.AppConfigResponse
import com.zenletra.app.data.model.BracketResponse
import com.zenletra.app.data.model.EventsResponse
import com.zenletra.app.data.model.H2HResponse
import com.zenletra.app.data.model.Last5Response
import com.zenletra.app.data.model.LineupsResponse
import com.zenletra.app.data.model.MatchesResponse
import com.zenletra.app.data.model.MobileAdsResponse
import com.zenletra.app.data.model.NewsDetailResponse
import com.zenletra.app.data.model.NewsResponse
import com.zenletra.app.data.model.OddsResponse
import com.zenletra.app.data.model.RefereeResponse
import com.zenletra.app.data.model.StandingsResponse
import com.zenletra.app.data.model.StatisticsResponse
import com.zenletra.app.data.model.StatsResponse
import com.zenletra.app.data.model.StreamResponse

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every call suspends, so it must run inside a coroutine.
 */
interface SportApi {

    // ── App ───────────────────────────────────────────────────────────
    @GET("api/app-config")
    suspend fun appConfig(): AppConfigResponse

    @GET("api/mobile-ads")
    suspend fun mobileAds(): MobileAdsResponse

    // ── Football ──────────────────────────────────────────────────────
    /** Matches filtered by status (all by default). */
    @GET("api/football")
    suspend fun matches(@Query("status") status: String = "all"): MatchesResponse

    /**
     * Unlike the other per-match calls, the stream lookup sends its identifier under the plain id
     * key.
     */
    @GET("api/football/stream")
    suspend fun stream(@Query("id") id: String): StreamResponse

    /**
     * Standings and bracket share the league plus season query pair.
     */
    @GET("api/football/standings")
    suspend fun standings(
        @Query("league") league: String,
        @Query("season") season: String
    ): StandingsResponse

    /**
     * Uses the same season key as standings, but the league is sent as leagueId.
     */
    @GET("api/football/stats")
    suspend fun stats(
        @Query("leagueId") leagueId: String,
        @Query("season") season: String
    ): StatsResponse

    /** matches in a date window. */
    @GET("api/football/scores")
    suspend fun scores(
        @Query("dateFrom") dateFrom: String,
        @Query("dateTo") dateTo: String
    ): MatchesResponse

    /**
     * Head-to-head, lineups, events, referee, odds and statistics all key on the matchId query
     * name.
     */
    @GET("api/football/h2h")
    suspend fun h2h(@Query("matchId") matchId: String): H2HResponse

    /**
     * Both the team id and its name are sent, and neither parameter is optional.
     */
    @GET("api/football/last5")
    suspend fun last5(
        @Query("teamId") teamId: String,
        @Query("teamName") teamName: String
    ): Last5Response

    @GET("api/football/lineups")
    suspend fun lineups(@Query("matchId") matchId: String): LineupsResponse

    @GET("api/football/events")
    suspend fun events(@Query("matchId") matchId: String): EventsResponse

    @GET("api/football/bracket")
    suspend fun bracket(
        @Query("league") league: String,
        @Query("season") season: String
    ): BracketResponse

    @GET("api/football/referee")
    suspend fun referee(@Query("matchId") matchId: String): RefereeResponse

    @GET("api/football/odds")
    suspend fun odds(@Query("matchId") matchId: String): OddsResponse

    /**
     * Team names travel with matchId, and all three are required strings.
     */
    @GET("api/football/statistics")
    suspend fun statistics(
        @Query("matchId") matchId: String,
        @Query("homeTeamName") homeTeamName: String,
        @Query("awayTeamName") awayTeamName: String
    ): StatisticsResponse

    // ── News ──────────────────────────────────────────────────────────
    @GET("api/news")
    suspend fun news(@Query("limit") limit: Int = 6): NewsResponse

    /** Single article by slug. */
    @GET("api/news/{slug}")
    suspend fun newsDetail(@Path("slug") slug: String): NewsDetailResponse
}
