/*
 * Fetches lineups for model.matchId, stores them, then builds the jersey map from that same
 * response.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class LoadLineupsTab(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val response = Repository.lineups(model.matchId)
        model.lineups = response
        model.jerseyByPlayerId = model.buildJerseyMap(response)
    }
}
