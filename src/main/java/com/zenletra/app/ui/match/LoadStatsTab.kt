/*
 * Fetches statistics for model.matchId with both team names, using "Home" or "Away" when the match
 * or a name is null.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class LoadStatsTab(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val homeTeam = model.match?.homeTeam ?: "Home"; val awayTeam = model.match?.awayTeam ?: "Away"
        model.stats = Repository.statistics(model.matchId, homeTeam, awayTeam)
    }
}
