/*
 * Referee totals of games and cards; an unknown count stays null rather than zero.
 */
package com.zenletra.app.data.model

data class RefStats(
    val games: Int? = null,
    val yellowCards: Int? = null,
    val redCards: Int? = null
)
