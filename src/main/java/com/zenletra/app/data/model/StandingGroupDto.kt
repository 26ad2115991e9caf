/*
 * One named group of standings whose table defaults to an empty list.
 */
package com.zenletra.app.data.model

data class StandingGroupDto(
    val group: String? = null,
    val table: List<StandingRowDto> = emptyList()
)
