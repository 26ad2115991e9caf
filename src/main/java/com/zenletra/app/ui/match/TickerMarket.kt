/*
 * A labelled betting market holding its list of ticker choices.
 */
package com.zenletra.app.ui.match

data class TickerMarket(val label: String, val choices: List<TickerChoice>)
