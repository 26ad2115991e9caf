/*
 * Defaults to ok false and no events, so absent fields give an empty result.
 */
package com.zenletra.app.data.model

data class EventsResponse(
    val ok: Boolean = false,
    val events: List<MatchEvent> = emptyList()
)
