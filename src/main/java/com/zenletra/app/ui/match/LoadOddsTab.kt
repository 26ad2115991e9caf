/*
 * Fetches odds keyed by model.oddsId rather than matchId; after a failed response, model.odds
 * keeps its earlier value.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class LoadOddsTab(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val response = Repository.odds(model.oddsId)
        // Only keep a successful odds response
        if (response.ok) model.odds = response
    }
}
