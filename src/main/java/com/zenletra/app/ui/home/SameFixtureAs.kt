/*
 * Selects (match, timestamp) pairs whose match FootballData.sameFixture deems the given fixture;
 * the timestamp is ignored.
 */
package com.zenletra.app.ui.home

import com.zenletra.app.data.FootballData
import com.zenletra.app.data.model.Match

internal class SameFixtureAs(private val match: Match) : (Pair<Match, Long>) -> Boolean {
    override fun invoke(pair: Pair<Match, Long>): Boolean =
        FootballData.sameFixture(pair.first, match)
}
