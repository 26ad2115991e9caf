package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.Match

internal class LiveScreenLiveScreenClosure1x4x1x3x2x1(
    private val league: String,
    private val matches: List<Match>,
    private val onMatchClick: (Match) -> Unit
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        LiveLeagueGroup(league, matches.firstOrNull()?.leagueLogo, matches, onMatchClick)
    }
}
