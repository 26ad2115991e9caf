package com.zenletra.app.ui.match

import com.zenletra.app.data.Repository

internal class MatchViewModelLoadTabClosure2x1(
    private val model: MatchViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() { model.events = Repository.events(model.matchId) }
}
