/*
 * Pairs a player with a team and statistics, each nullable and defaulting to null.
 */
package com.zenletra.app.data.model

data class PlayerStat(
    val player: PlayerInfo? = null,
    val team: PlayerTeamRef? = null,
    val statistics: PlayerStatistics? = null
)
