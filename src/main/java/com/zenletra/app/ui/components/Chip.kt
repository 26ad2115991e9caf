/*
 * Draws a rounded label whose background and text colour switch with `active`. `selectable`
 * reports the selected state to accessibility services as well as handling clicks.
 */
package com.zenletra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textSecondary

/** A selectable chip: league, server, tab. */
@Composable
fun Chip(text: String, active: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (active) emerald else surface)
            .selectable(selected = active, onClick = onClick)
            .defaultMinSize(minHeight = AppSizes.minTouchTarget)
            .padding(horizontal = 14.dp, vertical = 14.dp),
    ) {
        Text(text, color = if (active) Color.White else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
