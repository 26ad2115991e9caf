/*
 * Shows the scores screen: a header with the live-match count, a banner ad, two sub-tabs, and a
 * pull-to-refresh area holding either the finished-results feed or the player scores. Match data,
 * loading flags and refresh all come from the shared HomeViewModel. The header button and the pull
 * gesture both call vm.refresh(). The selected tab lives only in this composable's local state.
 */
package com.zenletra.app.ui.scores

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenletra.app.ads.BannerAd
import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.components.AppHeader
import com.zenletra.app.ui.components.EmptyState
import com.zenletra.app.ui.components.MatchListSkeleton
import com.zenletra.app.ui.components.GroupedDayBoxList
import com.zenletra.app.ui.components.matchEpochMillis
import com.zenletra.app.ui.home.HomeViewModel
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textSecondary

@Composable
fun ScoresScreen(
    onMatchClick: (Match) -> Unit,
    vm: HomeViewModel = viewModel(),
) {
    var tab by remember { mutableIntStateOf(0) }   // 0 = Matches, 1 = Player Scores

    Column(Modifier.fillMaxSize().background(bg)) {
        AppHeader("Scores", vm.live.size, { vm.refresh() }, icon = Icons.Filled.SportsSoccer)
        BannerAd("scores-banner")
        SubTabs(listOf("Matches", "Player Scores"), tab) { tab = it }

        // Pull-to-refresh; the spinner ends once the view model stops refreshing.
        val pullState = rememberPullToRefreshState()
        // The effect starts when a pull sets isRefreshing and leaves composition once refreshing
        // ends, so each new pull launches exactly one refresh.
        if (pullState.isRefreshing) { LaunchedEffect(true) { vm.refresh() } }
        // Keyed on the view model's flag, so it runs again each time that flag flips; when the
        // flag reads false, the pull spinner is dismissed.
        LaunchedEffect(vm.isRefreshing) { if (!vm.isRefreshing) pullState.endRefresh() }

        Box(Modifier.fillMaxSize().nestedScroll(pullState.nestedScrollConnection)) {
            if (tab == 0) MatchesFeed(vm, onMatchClick) else PlayersScreen()
            // The indicator is drawn only while the user is dragging or a refresh is running, so
            // it takes no space when idle.
            if (pullState.progress > 0f || pullState.isRefreshing) {
                PullToRefreshContainer(pullState, Modifier.align(Alignment.TopCenter))
            }
        }
    }
}

@Composable
private fun MatchesFeed(vm: HomeViewModel, onMatchClick: (Match) -> Unit) {
    // Recomputed only when recentResults changes, not on every recomposition. Only finished
    // matches are kept, newest first: kickoffs at 18:00 and 10:00 come out as 18:00 then 10:00.
    val finished = remember(vm.recentResults) {
        vm.recentResults.filter { it.isFinished }.sortedByDescending { matchEpochMillis(it.startTime) }
    }
    when {
        // The skeleton shows only during a first load with nothing cached. On a reload, results
        // already held stay visible.
        vm.loading && finished.isEmpty() -> MatchListSkeleton()
        finished.isEmpty() -> EmptyState("No results yet", "Scores will appear after matches finish")
        else -> GroupedDayBoxList(finished, onMatchClick)
    }
}

@Composable
private fun SubTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A tab is highlighted only if its index equals selected, so an out-of-range value
        // highlights none.
        tabs.forEachIndexed { i, label ->
            val active = i == selected
            // Equal weights give every tab the same width, whatever its label length.
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                    .background(if (active) emerald else surface)
                    .clickable { onSelect(i) }.padding(vertical = 15.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, color = if (active) Color.White else textSecondary,
                    fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
