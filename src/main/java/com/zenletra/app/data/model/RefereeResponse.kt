/*
 * Wraps an optional referee with an ok flag that defaults to false.
 */
package com.zenletra.app.data.model

data class RefereeResponse(
    val ok: Boolean = false,
    val referee: Referee? = null
)
