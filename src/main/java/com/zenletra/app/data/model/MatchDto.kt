/*
 * Holds one match record with every field nullable and defaulting to null, so partial data still
 * builds an object, and turns it into the app's Match through toMatch, which fills in fallback
 * values where the record has gaps.
 */
package com.zenletra.app.data.model

/**
 * The id fields are typed Any?, so they accept any value type, and toMatch reads them through
 * anyToString.
 */
data class MatchDto(
    val id: Any? = null,
    val externalId: Any? = null,
    val homeTeam: String? = null,
    val awayTeam: String? = null,
    val homeLogo: String? = null,
    val awayLogo: String? = null,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val status: String? = null,
    val statusLabel: String? = null,
    val statusCode: Int? = null,
    val period: String? = null,
    val penaltyHome: Int? = null,
    val penaltyAway: Int? = null,
    val homeContenders: List<ContenderDto>? = null,
    val awayContenders: List<ContenderDto>? = null,
    val league: String? = null,
    val leagueLogo: String? = null,
    val startTime: String? = null,
    val streamUrl: String? = null,
    val elapsed: Int? = null,
    val minute: String? = null,
    val homeTeamId: Any? = null,
    val awayTeamId: Any? = null,
    val venue: String? = null
) {
    /**
     * Builds Match field by field: id falls back to externalId and then to "", team names default
     * to Home and Away, status to scheduled, league to Football and minute to "". Contender lists
     * are mapped item by item with a missing name becoming "", while a null list stays null.
     */
    fun toMatch(): Match {
        return Match(
            id = anyToString(id) ?: anyToString(externalId) ?: "",
            externalId = anyToString(externalId),
            homeTeam = homeTeam ?: "Home",
            awayTeam = awayTeam ?: "Away",
            homeLogo = homeLogo,
            awayLogo = awayLogo,
            homeScore = homeScore,
            awayScore = awayScore,
            status = status ?: "scheduled",
            league = league ?: "Football",
            leagueLogo = leagueLogo,
            startTime = startTime,
            // 'on-demand' se tretira kao da nema stream URL-a
            streamUrl = if (streamUrl == "on-demand") null else streamUrl,
            minute = minute ?: "",
            elapsed = elapsed,
            statusLabel = statusLabel,
            penaltyHome = penaltyHome,
            penaltyAway = penaltyAway,
            homeContenders = homeContenders?.map { Contender(it.name ?: "", it.logo) },
            awayContenders = awayContenders?.map { Contender(it.name ?: "", it.logo) },
            venue = venue
        )
    }
}
