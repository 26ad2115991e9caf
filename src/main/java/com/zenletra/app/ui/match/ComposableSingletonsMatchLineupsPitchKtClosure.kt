package com.zenletra.app.ui.match

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val ComposableSingletonsMatchLineupsPitchKtClosure: @Composable () -> Unit = {
    Text(text = "G", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
