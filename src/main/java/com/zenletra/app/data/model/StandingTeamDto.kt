/*
 * A team inside a standings row; id stays untyped and every field may be null.
 */
package com.zenletra.app.data.model

data class StandingTeamDto(
    val id: Any? = null,
    val name: String? = null,
    val shortName: String? = null,
    val national: Boolean? = null,
    val country: CountryDto? = null
)
