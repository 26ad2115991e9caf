/*
 * Holds one match from a last-five results payload and converts it to the app's Match, filling
 * defaults for absent fields.
 */
package com.zenletra.app.data.model

data class Last5MatchDto(
    val id: Any? = null,
    val date: String? = null,
    val round: String? = null,
    val homeTeam: Last5TeamDto? = null,
    val awayTeam: Last5TeamDto? = null,
    val score: String? = null,
    val status: String? = null,
    val league: String? = null
) {
    fun toMatch(): Match {
        // Splits the score on the hyphen and parses each trimmed side, so "2 - 1" gives 2 and 1; a
        // non-numeric side becomes null, and a null score leaves both null.
        val parts = score?.split("-")?.map { it.trim().toIntOrNull() }
        return Match(
            id = anyToString(id) ?: "",
            homeTeam = homeTeam?.name ?: "",
            awayTeam = awayTeam?.name ?: "",
            homeLogo = homeTeam?.logo,
            awayLogo = awayTeam?.logo,
            homeScore = parts?.getOrNull(0),
            awayScore = parts?.getOrNull(1),
            status = status ?: "finished",
            league = league ?: "",
            leagueLogo = null,
            startTime = date,
            streamUrl = null,
            minute = ""
        )
    }
}
