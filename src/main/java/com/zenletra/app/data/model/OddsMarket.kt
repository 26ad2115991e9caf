/*
 * An odds market grouping its choices; only marketGroup is non-null.
 */
package com.zenletra.app.data.model

data class OddsMarket(
    val marketGroup: String = "",
    val marketName: String? = null,
    val marketPeriod: String? = null,
    val choices: List<OddsChoice> = emptyList()
)
