/*
 * Draws a bold 14 sp heading with fixed padding, in the muted colour unless another colour is
 * passed.
 */
package com.zenletra.app.ui.scores

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.ui.theme.TextMuted

@Composable
fun SectionTitle(text: String, color: Color = TextMuted) {
    // The top padding is three times the bottom padding, so the title sits closer to what follows
    // it than to what precedes it.
    Text(
        text, color = color, fontSize = 14.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 4.dp),
    )
}
