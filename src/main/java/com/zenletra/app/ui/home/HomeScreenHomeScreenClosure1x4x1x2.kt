package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.Match

/** Item content for the live section. */
internal class HomeScreenHomeScreenClosure1x4x1x2(
    private val live: List<Match>,
    private val onMatchClick: (Match) -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        LiveMatchesSection(live, onMatchClick)
    }
}
