package com.zenletra.app.ui.match

internal class MatchViewModelLoadGuardedClosure2(
    private val block: suspend () -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() { block() }
}
