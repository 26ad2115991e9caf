/*
 * A team or option name with its odds and an odds change.
 */
package com.zenletra.app.ui.match

data class TickerChoice(val name: String, val odds: Double, val change: Double)
