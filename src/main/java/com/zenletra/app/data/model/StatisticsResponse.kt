/*
 * Per-team statistics plus an ok flag, defaulting to false and an empty list.
 */
package com.zenletra.app.data.model

data class StatisticsResponse(
    val ok: Boolean = false,
    val statistics: List<TeamStats> = emptyList()
)
