package com.zenletra.app.data

import com.zenletra.app.data.model.BracketRound

// Orders bracket rounds by their order value.
class BracketRoundOrder : Comparator<BracketRound> {
    /**
     * Ascending by order, so the round with the lower order value comes first.
     */
    override fun compare(a: BracketRound, b: BracketRound): Int =
        compareValues(a.order, b.order)
}
