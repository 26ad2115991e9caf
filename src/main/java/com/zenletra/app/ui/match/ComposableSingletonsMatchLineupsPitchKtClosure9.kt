package com.zenletra.app.ui.match

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val ComposableSingletonsMatchLineupsPitchKtClosure9: @Composable () -> Unit = {
    Text(text = "↑", color = Color(4281652121), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
