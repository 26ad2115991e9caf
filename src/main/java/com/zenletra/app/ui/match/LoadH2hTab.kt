/*
 * Fetches h2h data for model.matchId and stores it in model.h2h.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class LoadH2hTab(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() { model.h2h = Repository.h2h(model.matchId) }
}
