/*
 * Shows a compact 1X2 odds strip for one match, with an optional bet button beside it. It loads
 * the odds for the given match id once, finds the full-time 1X2 market and picks its three choices
 * by name. The three prices are kept as one InlineOdds value, which drives the three pills. While
 * the load is pending, three faint placeholder boxes show. If no usable market is found, the strip
 * stays empty at the same height.
 */
package com.zenletra.app.ui.components

import android.content.Intent
import android.net.Uri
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.InlineOdds
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.textMuted

private val Amber = Color(0xFFF59E0B)

@Composable
fun MatchOddsMini(matchId: String, modifier: Modifier = Modifier) {
    // Both states are keyed on matchId, so a new id resets them to null and false before the
    // effect below refetches.
    var odds by remember(matchId) { mutableStateOf<InlineOdds?>(null) }
    var loaded by remember(matchId) { mutableStateOf(false) }

    // Runs once per matchId. If the id changes mid-request, this run is cancelled and a new one
    // starts.
    LaunchedEffect(matchId) {
        val r = Repository.odds(matchId)
        // A failed response or an empty market list leaves odds null, so after loading nothing is
        // drawn.
        if (r.ok && r.markets.isNotEmpty()) {
            // Full-time (or unlabelled) "1X2" market, with the 1 / X / 2
            // choices picked by name rather than by position.
            val m = r.markets.firstOrNull {
                it.marketGroup == "1X2" &&
                    (it.marketPeriod == "Full-time" || it.marketPeriod.isNullOrBlank())
            }
            // Three choices are required, but extra ones are allowed. Each outcome is then looked
            // up by name, so order does not matter. A market missing any of "1", "X" or "2" yields
            // no odds.
            if (m != null && m.choices.size >= 3) {
                val h = m.choices.firstOrNull { it.name == "1" }
                val d = m.choices.firstOrNull { it.name == "X" }
                val a = m.choices.firstOrNull { it.name == "2" }
                if (h != null && d != null && a != null) {
                    // A null change becomes 0.0, which the pill renders as neutral white with no
                    // arrow.
                    odds = InlineOdds(h.decimalOdds, d.decimalOdds, a.decimalOdds,
                        h.change ?: 0.0, d.change ?: 0.0, a.change ?: 0.0)
                }
            }
        }
        // Set whatever the outcome, so the placeholder goes away even when no odds were found.
        loaded = true
    }

    // The fixed 48dp height keeps surrounding layout still as the strip switches between
    // placeholder, odds and empty.
    Box(
        modifier = modifier.fillMaxWidth().height(48.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Copied to a local so the delegated state can be smart-cast to non-null.
        val o = odds
        if (o != null) {
            val context = LocalContext.current
            // Alpha swings between 0.7 and 1 over 1000ms each way and reverses, so one full pulse
            // takes 2 seconds. Only the bet button uses it.
            val tr = rememberInfiniteTransition("bet_mini_pulse")
            val alpha by tr.animateFloat(
                initialValue = 0.7f, targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "minipulse"
            )
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MiniOddsPill("H", o.home, o.changeHome)
                Spacer(Modifier.width(4.dp))
                MiniOddsPill("D", o.draw, o.changeDraw)
                Spacer(Modifier.width(4.dp))
                MiniOddsPill("A", o.away, o.changeAway)
                // The button appears only when a bet name is configured.
                if (AppConfigController.current.betName.isNotBlank()) {
                    Spacer(Modifier.width(6.dp))
                    Box(
                        Modifier
                            .alpha(alpha)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color(0xFF1A56DB))
                            .clickable {
                                // The URL is read from the config at click time, not when the
                                // button was composed.
                                context.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(AppConfigController.current.betUrl)
                                    )
                                )
                            }
                            .defaultMinSize(minWidth = AppSizes.minTouchTarget, minHeight = AppSizes.minTouchTarget)
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            AppConfigController.current.betName,
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        } else if (!loaded) {
            // Three boxes stand in for the three pills while loading.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                repeat(3) {
                    Box(
                        Modifier
                            .width(42.dp)
                            .height(18.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.White.copy(alpha = 0.03f))
                    )
                }
            }
        }
    }
}

/**
 * The sign of change alone picks colour and arrow. For example, -0.1 gives red ▼, 0.2 gives
 * emerald ▲, and 0.0 gives white with no arrow.
 */
@Composable
private fun MiniOddsPill(label: String, value: Double, change: Double) {
    // An odds move reads at a glance — red ▼ on a drop, emerald ▲ on a rise.
    val valueColor = when {
        change < 0 -> liveRed           // movement-down
        change > 0 -> emerald           // movement-up
        else -> Color.White.copy(alpha = 0.9f)
    }
    val arrow = when { change < 0 -> "▼"; change > 0 -> "▲"; else -> "" }
    Row(
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(label, color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.width(3.dp))
        Text(
            "%.2f".format(value),
            color = valueColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        // The arrow is empty only when change is zero, so no arrow text is added in that case.
        if (arrow.isNotBlank()) {
            Text(arrow, color = valueColor, fontSize = 12.sp, modifier = Modifier.padding(start = 1.dp))
        }
    }
}
