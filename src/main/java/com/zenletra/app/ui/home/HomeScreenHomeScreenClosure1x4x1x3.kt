package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.zenletra.app.data.model.Match

/** Item content for the upcoming section; "see all" switches to the Live tab. */
internal class HomeScreenHomeScreenClosure1x4x1x3(
    private val upcomingList: List<Match>,
    private val onMatchClick: (Match) -> Unit,
    private val onNavigateTab: (String) -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        UpcomingMatchesSection(
            matches = upcomingList,
            onMatchClick = onMatchClick,
            onSeeAllClick = remember(onNavigateTab) { { onNavigateTab("live") } },
        )
    }
}
