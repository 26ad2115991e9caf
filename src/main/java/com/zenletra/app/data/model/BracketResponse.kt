package com.zenletra.app.data.model

// ── Tournament Bracket ────────────────────────────────────────────────────────
data class BracketResponse(
    val ok:     Boolean              = false,
    val rounds: List<BracketRound>   = emptyList()
)
