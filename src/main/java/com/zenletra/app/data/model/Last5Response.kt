/*
 * Top-level last-five payload; absent fields default to false and an empty list.
 */
package com.zenletra.app.data.model

data class Last5Response(
    val ok: Boolean = false,
    val matches: List<Last5MatchDto> = emptyList()
)
