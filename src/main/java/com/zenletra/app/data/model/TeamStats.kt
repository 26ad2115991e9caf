/*
 * Pairs an optional team with its stat items, which default to an empty list.
 */
package com.zenletra.app.data.model

data class TeamStats(
    val team:       StatsTeam? = null,
    val statistics: List<StatItem> = emptyList()
)
