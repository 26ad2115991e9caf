/*
 * Labelled choice; unlike OddsChoice, change defaults to zero, not null.
 */
package com.zenletra.app.data.model

data class OddsSectionChoice(val label: String, val name: String, val decimalOdds: Double, val change: Double = 0.0)
