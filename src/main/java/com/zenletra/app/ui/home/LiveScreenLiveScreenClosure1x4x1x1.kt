package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

// Lazy list key for a live match row.
internal object LiveScreenLiveScreenClosure1x4x1x1 : (Match) -> String {
    override fun invoke(m: Match): String = "live_${m.id}"
}
