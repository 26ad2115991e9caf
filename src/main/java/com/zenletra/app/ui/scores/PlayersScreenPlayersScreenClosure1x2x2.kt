package com.zenletra.app.ui.scores

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PlayersScreenPlayersScreenClosure1x2x2(private val vm: PlayerStatsViewModel) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) = StatBox(vm.assists, "assists")
}
