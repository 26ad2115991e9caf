/*
 * One betting choice with its decimal odds and an optional change.
 */
package com.zenletra.app.data.model

data class OddsChoice(
    val name: String = "",
    val decimalOdds: Double = 0.0,
    val change: Double? = null
)
