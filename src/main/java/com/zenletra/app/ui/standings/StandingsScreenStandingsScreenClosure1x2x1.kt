package com.zenletra.app.ui.standings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zenletra.app.data.model.StandingGroupDto

internal class StandingsScreenStandingsScreenClosure1x2x1(private val vm: StandingsViewModel, private val safeIdx: Int) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Skip only when nothing changed and the composer allows skipping
        if (changed and 0x51 != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1483953636, changed, -1, "com.zenletra.app.ui.standings.StandingsScreen.<anonymous>.<anonymous>.<anonymous> (StandingsScreen.kt:94)")
            }
            GroupTable(vm.groups[safeIdx], true, vm, composer, StandingGroupDto.`$stable` or 0x30 or (StandingsViewModel.`$stable` shl 6))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
