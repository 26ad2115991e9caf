package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

// Lazy list key for a live match row.
internal object LiveMatchItemKey : (Match) -> String {
    /**
     * The "live_" prefix keeps these keys apart from the header and league keys in the same list.
     */
    override fun invoke(m: Match): String = "live_${m.id}"
}
