/*
 * Standings groups plus an ok flag, defaulting to false and an empty list.
 */
package com.zenletra.app.data.model

data class StandingsResponse(
    val ok: Boolean = false,
    val standings: List<StandingGroupDto> = emptyList()
)
