/*
 * Groups one round's matches under a name and order; defaults give an empty round.
 */
package com.zenletra.app.data.model

data class BracketRound(
    val name:    String?            = null,
    val order:   Int                = 0,
    val matches: List<BracketMatch> = emptyList()
)
