/*
 * Shows live betting odds as a ticker along the bottom of a video. The composable first rejects a
 * missing, failed or empty response, then has parseTickerMarkets turn each market with a known
 * group into a TickerMarket with a short label. It displays one market at a time and advances to
 * the next every five seconds. Each choice is coloured and given an arrow by the sign of its
 * change, and an optional bet link from AppConfigController ends the row.
 */
package com.zenletra.app.ui.match

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.model.OddsResponse
import com.zenletra.app.ui.theme.Emerald
import com.zenletra.app.ui.theme.LiveRed
import kotlinx.coroutines.delay

private val Amber = Color(0xFFF59E0B)

// ── Composable ────────────────────────────────────────────────────

/**
 * Rotating odds ticker — overlays at the bottom of the video.
 *
 * One market at a time, rotates every 5 seconds with an animated transition.
 * Only markets with a known group are shown.
 */
@Composable
fun StreamOddsOverlay(
    odds: OddsResponse?,
    modifier: Modifier = Modifier,
) {
    // Nothing is drawn while the response is null, not ok or has no markets.
    if (odds == null || !odds.ok || odds.markets.isEmpty()) return

    // The parsed list is rebuilt only when the odds argument changes by equality, not on every
    // recomposition.
    val markets = remember(odds) { parseTickerMarkets(odds) }
    // The list can still be empty when every market lacks choices or has an unlisted group.
    if (markets.isEmpty()) return

    // The index is not keyed to odds, so it carries over when a new response arrives and may
    // exceed the new list size.
    var currentIndex by remember { mutableIntStateOf(0) }

    // Auto-rotate every 5 seconds
    LaunchedEffect(markets.size) {
        // With a single market there is nothing to rotate, so no loop is started.
        if (markets.size <= 1) return@LaunchedEffect
        while (true) {
            delay(5_000)
            // With three markets the index runs 0, 1, 2, 0. A change in market count restarts the
            // effect but keeps the current index.
            currentIndex = (currentIndex + 1) % markets.size
        }
    }

    val ctx = LocalContext.current
    // The modulo guards against a stale index. For example, index 4 with three markets shows
    // market 1.
    val activeMarket = markets[currentIndex % markets.size]

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // A new slide animates whenever the active market differs from the previous one, including
        // when fresh odds replace it.
        AnimatedContent(
            targetState = activeMarket,
            transitionSpec = TickerTransition,
            label = "ticker",
        ) { market ->
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.82f)
                    .height(48.dp)
                    .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                    .background(Color.Black.copy(alpha = 0.85f))
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Market label
                Text(
                    market.label,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Amber,
                )
                Spacer(Modifier.width(6.dp))

                // Each market holds at most three choices, because parseTickerMarkets truncates
                // the list.
                market.choices.forEach { choice ->
                    Spacer(Modifier.width(4.dp))
                    // A negative change shows red, a positive one green, and zero white.
                    val changeColor = when {
                        choice.change < 0 -> LiveRed
                        choice.change > 0 -> Emerald
                        else -> Color.White
                    }
                    val arrow = when {
                        choice.change < 0 -> "▼"
                        choice.change > 0 -> "▲"
                        else -> ""
                    }
                    // Label (dimmed)
                    Text(choice.name, fontSize = 12.sp, color = Color.White.copy(alpha = 0.4f))
                    // Odds value (colored) + arrow
                    Text("%.2f".format(choice.odds), fontSize = 12.sp, fontWeight = FontWeight.Bold, color = changeColor, modifier = Modifier.padding(start = 2.dp))
                    // An arrow appears only for a nonzero change.
                    if (arrow.isNotBlank()) {
                        Text(arrow, fontSize = 12.sp, color = changeColor)
                    }
                }

                // Bet CTA (if configured)
                if (AppConfigController.current.betName.isNotBlank()) {
                    Spacer(Modifier.width(6.dp))
                    // The link label is read from the current config on each composition, and the
                    // click action gets the local context.
                    Text(AppConfigController.current.betName, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Amber.copy(alpha = 0.8f),
                        modifier = Modifier.clickable(onClick = OpenBetLinkAction(ctx)))
                }
            }
        }
    }
}

// ── Helpers ───────────────────────────────────────────────────────

private fun parseTickerMarkets(odds: OddsResponse): List<TickerMarket> {
    // Markets keep the order of the response.
    val result = mutableListOf<TickerMarket>()
    for (m in odds.markets) {
        // Markets without choices would render only a label, so they are dropped.
        if (m.choices.isEmpty()) continue
        // A 1X2 market counts only for the full-time or 1st half period. Every other period, and
        // every group not listed here, hits the else branch and is skipped.
        val label = when {
            m.marketGroup == "1X2" && m.marketPeriod == "Full-time" -> "1X2"
            m.marketGroup == "1X2" && m.marketPeriod == "1st half" -> "1H"
            m.marketGroup == "Double chance" -> "DC"
            m.marketGroup == "Draw no bet" -> "DNB"
            m.marketGroup == "Asian Handicap" -> "AH"
            m.marketGroup == "Match goals" -> "O/U"
            m.marketGroup == "Both teams to score" -> "BTTS"
            m.marketGroup == "Corners 2-Way" -> "CRN"
            m.marketGroup == "Total Cards" -> "CRD"
            m.marketGroup == "First team to score" -> "1st"
            else -> continue
        }
        // Choices "1", "X", "2" become "H", "D", "A", and other names pass through unchanged. A
        // missing change becomes 0.0, so it shows white with no arrow.
        val choices = m.choices.take(3).map { c ->
            TickerChoice(
                name = when (c.name) { "1" -> "H"; "2" -> "A"; "X" -> "D"; else -> c.name },
                odds = c.decimalOdds,
                change = c.change ?: 0.0,
            )
        }
        // Each kept market is added once, in the same position it had in the response.
        result.add(TickerMarket(label, choices))
    }
    return result
}
