/*
 * Defaults to ok false, with both team lineups null when absent.
 */
package com.zenletra.app.data.model

data class LineupsResponse(
    val ok: Boolean = false,
    val homeTeam: LineupTeam? = null,
    val awayTeam: LineupTeam? = null
)
