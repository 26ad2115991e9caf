/*
 * Three non-null odds, home, draw and away, each with its own change value.
 */
package com.zenletra.app.data.model

data class InlineOdds(
    val home: Double,
    val draw: Double,
    val away: Double,
    val changeHome: Double,
    val changeDraw: Double,
    val changeAway: Double
)
