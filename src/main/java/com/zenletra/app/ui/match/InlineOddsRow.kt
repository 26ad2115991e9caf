/*
 * Draws one centered row of home, draw and away odds badges, each colored and marked with an arrow
 * by the sign of its change value, and draws nothing when no odds are given. When the app config
 * has a non-blank bet name, a pulsing blue button follows the badges and opens the configured bet
 * URL through an ACTION_VIEW intent. InlineOddsRow creates the pulse alpha and applies it only to
 * that button.
 */
package com.zenletra.app.ui.match

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.data.model.InlineOdds
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.textMuted

/**
 * Compact 1X2 odds row: "H 2.10 ▲  D 3.20  A 7.10" colored by direction.
 */
@Composable
fun InlineOddsRow(odds: InlineOdds?, modifier: Modifier = Modifier) {
    // Returning before the transition is remembered means a null row adds no animation to the
    // composition.
    if (odds == null) return
    // The alpha eases from 0.7 to 1 over 1000 ms and reverses, so one full dim-bright-dim cycle
    // takes 2000 ms.
    val goldPulse = rememberInfiniteTransition(label = "bet_pulse")
    val goldAlpha  by goldPulse.animateFloat(
        0.7f, 1f,
        infiniteRepeatable(tween(1000), RepeatMode.Reverse),
        label = "betpulse"
    )
    // The context is captured here, during composition, because the click lambda runs outside
    // composition and cannot read composition locals itself.
    val context = androidx.compose.ui.platform.LocalContext.current

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The badges keep a fixed H, D, A order, with an 8 dp gap between each pair.
        OddsBadge(label = "H", value = odds.home, change = odds.changeHome)
        Spacer(Modifier.width(8.dp))
        OddsBadge(label = "D", value = odds.draw, change = odds.changeDraw)
        Spacer(Modifier.width(8.dp))
        OddsBadge(label = "A", value = odds.away, change = odds.changeAway)
        // The config is read here to decide whether the button appears and what it says.
        val config = com.zenletra.app.config.AppConfigController.current
        // A blank or whitespace-only name hides both the button and its 10 dp spacer.
        if (config.betName.isNotBlank()) {
            Spacer(Modifier.width(10.dp))
            Box(
                modifier = Modifier
                    .alpha(goldAlpha)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0xFF1A56DB))
                    .clickable {
                        // The URL is read again when the user taps, not taken from config, so the
                        // tap uses whatever the controller holds at that moment.
                        context.startActivity(android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(com.zenletra.app.config.AppConfigController.current.betUrl)
                        ))
                    }
                    .defaultMinSize(minWidth = AppSizes.minTouchTarget, minHeight = AppSizes.minTouchTarget)
                    .padding(horizontal = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label uses the name read during composition, so it can differ from the URL
                // source if the config changes between recompositions.
                Text(text = config.betName, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

@Composable
private fun OddsBadge(label: String, value: Double, change: Double) {
    // A negative change shows red and a positive one green. A change of exactly 0.0 shows white at
    // 90% opacity.
    val color = when {
        change < 0 -> liveRed
        change > 0 -> emerald
        else       -> Color.White.copy(alpha = 0.9f)
    }
    // This uses the same sign test as the color, so the arrow and the color always agree.
    val sign = when {
        change < 0 -> "▼"
        change > 0 -> "▲"
        else       -> ""
    }
    Row(
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(text = label, color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(4.dp))
        // Two decimals are always shown, so a value of 2.1 renders as "2.10".
        Text(
            text = String.format("%.2f", value),
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // The sign is empty only when the change is zero, and in that case no arrow Text is added.
        if (sign.isNotBlank()) {
            Text(text = sign, color = color, fontSize = 12.sp, modifier = Modifier.padding(start = 1.dp))
        }
    }
}

private val Amber = Color(0xFFF59E0B)
