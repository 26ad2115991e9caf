package com.zenletra.app.ui.standings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.zenletra.app.data.model.StandingGroupDto

internal class StandingsScreenStandingsScreenClosure1x2x2(private val vm: StandingsViewModel) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the index changed when the caller left it undetermined
        if (changed and 0x70 == 0) {
            dirty =
                dirty or if (composer.changed(index)) 32 else 16
        }
        if (dirty and 0x2d1 != 0x90 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1611298870, dirty, -1, "com.zenletra.app.ui.standings.StandingsScreen.<anonymous>.<anonymous>.<anonymous> (StandingsScreen.kt:98)")
            }
            GroupTable(vm.groups[index], false, vm, composer, StandingGroupDto.`$stable` or 0x30 or (StandingsViewModel.`$stable` shl 6))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
