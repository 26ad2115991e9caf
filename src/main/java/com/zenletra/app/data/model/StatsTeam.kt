/*
 * A team reference in statistics data, carrying only an optional name.
 */
package com.zenletra.app.data.model

data class StatsTeam(
    val name: String? = null
)
