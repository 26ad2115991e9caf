/*
 * Fetches events for model.matchId from Repository and assigns them to model.events.
 */
package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class LoadEventsTab(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() { model.events = Repository.events(model.matchId) }
}
