package com.zenletra.app.data

import com.zenletra.app.data.model.BracketRound

// Orders bracket rounds by their order value.
class RepositoryBracketInvokeSuspendInlinedSortedByClosure2x1x1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((a as BracketRound).order, (b as BracketRound).order)
}
