/*
 * A formation string plus player and missing-player lists, both empty by default.
 */
package com.zenletra.app.data.model

data class LineupTeam(
    val formation: String? = null,
    val players: List<LineupPlayer> = emptyList(),
    val missingPlayers: List<MissingPlayerRaw> = emptyList()
)
