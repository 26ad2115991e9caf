package com.zenletra.app.ui.match

import androidx.compose.runtime.Composable
import com.zenletra.app.ui.theme.LiveRed

internal val ComposableSingletonsMatchLineupsPitchKtClosure6: @Composable () -> Unit = {
    CardRect(LiveRed)
}
