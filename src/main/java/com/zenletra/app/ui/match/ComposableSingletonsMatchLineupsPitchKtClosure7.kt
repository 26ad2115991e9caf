package com.zenletra.app.ui.match

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val ComposableSingletonsMatchLineupsPitchKtClosure7: @Composable () -> Unit = {
    Text(text = "A", color = Color(4282090230), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
}
