/*
 * Pairs a success flag with matches, defaulting to false and empty.
 */
package com.zenletra.app.data.model

data class MatchesResponse(
    val ok: Boolean = false,
    val matches: List<MatchDto> = emptyList(),
)
