package com.zenletra.app.data.model

/** Earlier meetings of the two teams. */
data class H2HResponse(
    val ok: Boolean = false,
    val matches: List<MatchDto> = emptyList()
)
