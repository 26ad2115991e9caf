/*
 * Binds a match to its click callback as a zero-argument function.
 */
package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

internal class LiveMatchClickAction(
    private val onMatchClick: (Match) -> Unit,
    private val match: Match
) : () -> Unit {
    override fun invoke() {
        onMatchClick(match)
    }
}
