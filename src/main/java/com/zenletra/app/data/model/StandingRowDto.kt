/*
 * One row of a standings table; every field is nullable and defaults to null, so any may be
 * absent.
 */
package com.zenletra.app.data.model

// ─── Standings ───
data class StandingRowDto(
    val position: Int? = null,
    val team: StandingTeamDto? = null,
    val playedGames: Int? = null,
    val won: Int? = null,
    val draw: Int? = null,
    val lost: Int? = null,
    val goalsFor: Int? = null,
    val goalsAgainst: Int? = null,
    val goalDifference: Any? = null,
    val points: Int? = null
) {
    /**
     * goalDifference has no fixed type; when anyToInt yields null, gd falls back to 0.
     */
    val gd: Int get() = anyToInt(goalDifference) ?: 0
}
