package com.zenletra.app.ui.match

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val ComposableSingletonsMatchLineupsPitchKtClosure12: @Composable () -> Unit = {
    CardRect(Color(4294626325))
}
