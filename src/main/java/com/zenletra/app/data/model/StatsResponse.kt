package com.zenletra.app.data.model

// ─── Stats ───
data class StatsResponse(
    val ok: Boolean = false,
    val topScorers: List<PlayerStat> = emptyList(),
    val topAssists: List<PlayerStat> = emptyList()
)
