package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.Match

class LiveScreenLiveScreenInvokeInlinedItemsDefaultClosure1x4x1x4(
    private val items: List<Any>,
    private val onMatchClick: (Match) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val match = items[index] as Match
        LiveMatchCard(match, LiveMatchClickAction(onMatchClick, match))
    }
}
