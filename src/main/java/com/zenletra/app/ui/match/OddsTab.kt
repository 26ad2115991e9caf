/*
 * Renders a match odds card from an OddsResponse. buildSections turns the flat market list into an
 * ordered list of tab sections, and OddsTab shows those sections as pills above a grid of choice
 * cells for the active one. A stake box multiplies the typed stake by the picked choice's decimal
 * odds. Remembered Compose state holds the active tab index, the stake text and the picked choice
 * name, and each holder is handed to a click or input action object. Odds from the previous
 * response are kept so that cells whose odds moved can flash green or red for 1.5 seconds.
 */
package com.zenletra.app.ui.match

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.model.OddsMarket
import com.zenletra.app.data.model.OddsResponse
import com.zenletra.app.data.model.OddsSection
import com.zenletra.app.data.model.OddsSectionChoice
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary
import kotlinx.coroutines.delay

// Odds tab: pick an outcome -> see `stake x odds = est. return`.
// [isLive] shows a pulsing dot next to the header.

private val Amber = androidx.compose.ui.graphics.Color(0xFFF59E0B)

@Composable
fun OddsTab(response: OddsResponse?, isLive: Boolean = false) {
    // A null, failed or market-less response shows the placeholder and returns before any state is
    // remembered.
    if (response == null || !response.ok || response.markets.isEmpty()) {
        Empty("Odds not available")
        return
    }

    // Sections are rebuilt only when a different response instance arrives. Markets that match
    // none of the known groups still give an empty list, which is why the result is checked again
    // below.
    val sections = remember(response) { buildSections(response) }
    if (sections.isEmpty()) {
        Empty("Odds not available")
        return
    }

    // The holders are kept apart from their delegated values so the holders themselves can be
    // passed to the action objects.
    val activeTabState = remember { mutableIntStateOf(0) }
    val activeTab by activeTabState
    val stakeState = remember { mutableStateOf("") }
    val stake by stakeState
    // This is keyed on activeTab, so switching tabs clears the pick while the stake text survives.
    val pickedNameState = remember(activeTab) { mutableStateOf<String?>(null) }
    val pickedName by pickedNameState
    var flashColors by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // This holds the odds seen in the last response, keyed the same way as flashColors. It
    // persists across responses so each new one can be compared against it.
    var previousOddsMap by remember { mutableStateOf<Map<String, Double>>(emptyMap()) }

    // Detect odds changes and flash
    LaunchedEffect(response) {
        // The effect runs once per new response. The first run only seeds previousOddsMap, because
        // no previous value exists yet, so nothing flashes.
        val newOddsMap = mutableMapOf<String, Double>()
        val newFlashes = mutableMapOf<String, String>()
        for (market in sections) {
            for (choice in market.choices) {
                // The key joins section title and choice name, for example "1X2_1". The O/U title
                // embeds its line, so when the line changes the keys differ and no flash appears.
                val key = "${market.title}_${choice.name}"
                newOddsMap[key] = choice.decimalOdds
                val prev = previousOddsMap[key]
                // Example: a stored 2.10 followed by 2.30 marks the key "up", while a stored 2.10
                // followed by 1.95 marks it "down".
                if (prev != null && prev != choice.decimalOdds) {
                    newFlashes[key] = if (choice.decimalOdds > prev) "up" else "down"
                }
            }
        }
        // The map is replaced on every run, not merged, so choices that disappear are forgotten.
        previousOddsMap = newOddsMap
        if (newFlashes.isNotEmpty()) {
            flashColors = newFlashes
            // A newer response restarts this effect and cancels the pending delay along with it.
            delay(1500)
            flashColors = emptyMap()
        }
    }

    val context = LocalContext.current
    // If the section list shrank below the active index, for example to 3 sections while tab 4 was
    // active, the first section is shown instead.
    val currentSection = sections.getOrElse(activeTab) { sections[0] }
    // This is null when nothing is picked or when the picked name is not among the current
    // section's choices.
    val selectedOdd = currentSection.choices.firstOrNull { it.name == pickedName }?.decimalOdds

    // Estimated return, only when a stake is entered, an odd is picked and the result is positive
    val estReturn = if (stake.isNotBlank() && selectedOdd != null) {
        // Unparsable stake text counts as 0, so the total is not positive and the return shows
        // "-". Example: a stake of "10" at odds 2.35 gives "23.50". The result is formatted with
        // the default locale.
        val total = (stake.toDoubleOrNull() ?: 0.0) * selectedOdd
        if (total > 0) "%.2f".format(total) else null
    } else null

    TabCard {
        // Header: amber accent bar + BETTING ODDS + live pulsing dot, bet button on the right.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.width(2.dp).height(16.dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(Amber)
                )
                Spacer(Modifier.width(8.dp))
                Text("BETTING ODDS", color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                if (isLive) {
                    Spacer(Modifier.width(6.dp))
                    PulseDot(liveRed)
                }
            }
            Spacer(Modifier.weight(1f))
            // The button appears only when the configured betName is non-blank, and BetNowButton
            // uses that same value as its label.
            if (AppConfigController.current.betName.isNotBlank()) {
                BetNowButton(
                    onClick = OpenBetLinkAction(context)
                )
            }
        }

        // Tab pills: full bordered rounded pill, active fills amber -> black text.
        // Horizontally scrollable.
        Row(
            Modifier.fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pill's click action is remembered per index and receives the shared tab state
            // holder.
            sections.forEachIndexed { i, section ->
                val active = activeTab == i
                Box(
                    Modifier
                        .clip(RoundedCornerShape(50))
                        .background(if (active) Amber else com.zenletra.app.ui.theme.surface)
                        .border(
                            1.dp,
                            if (active) Amber else com.zenletra.app.ui.theme.border,
                            RoundedCornerShape(50)
                        )
                        .clickable(onClick = remember(i) { SelectOddsTabAction(i, activeTabState) })
                        .height(48.dp)
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        section.title,
                        color = if (active) Color.Black else textSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }

        Spacer(Modifier.height(8.dp))

        // Odds grid: one equally weighted cell per choice
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Every choice cell gets weight 1f, so each cell takes an equal share of the row width
            // whatever the number of choices.
            for (choice in currentSection.choices) {
                val isSelected = pickedName == choice.name
                val flashKey = "${currentSection.title}_${choice.name}"

                // Flash animation for odds changes
                val flashState = flashColors[flashKey]
                // The fade goes to a 15% tint while the key is marked and back to transparent once
                // flashColors is cleared.
                val flashAnim by animateColorAsState(
                    targetValue = when (flashState) {
                        "up" -> emerald.copy(alpha = 0.15f)
                        "down" -> liveRed.copy(alpha = 0.15f)
                        else -> Color.Transparent
                    },
                    animationSpec = tween(300),
                    label = "flash"
                )

                // Movement arrow from the choice's change value: red ▼ when negative,
                // green ▲ when positive, nothing when unchanged.
                var arrow = ""
                var trendColor = com.zenletra.app.ui.theme.textPrimary
                // buildSections turns a missing change into 0.0, which takes neither branch below
                // and so shows no arrow.
                val movement = choice.change
                when {
                    movement < 0 -> { arrow = "▼"; trendColor = liveRed }
                    movement > 0 -> { arrow = "▲"; trendColor = emerald }
                }

                // The flash colour is drawn as a second background on top of the selection tint,
                // so both can show at the same time.
                Column(
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            if (isSelected) Amber.copy(alpha = 0.10f)
                            else Color.White.copy(alpha = 0.03f)
                        )
                        .background(flashAnim)
                        .border(
                            1.dp,
                            if (isSelected) Amber.copy(alpha = 0.5f)
                            else Color.White.copy(alpha = 0.06f),
                            RoundedCornerShape(8.dp)
                        )
                        .clickable(onClick = remember(choice, pickedNameState) { PickOddsChoiceAction(choice, pickedNameState) })
                        .padding(vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        choice.label,
                        color = com.zenletra.app.ui.theme.textMuted,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                    )
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "%.2f".format(choice.decimalOdds),
                            color = trendColor,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Black
                        )
                        if (arrow.isNotBlank()) {
                            Text(
                                arrow,
                                color = trendColor,
                                fontSize = 12.sp,
                                modifier = Modifier.padding(start = 2.dp)
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(10.dp))

        // Bet calc bar: stake box | x | chosen odd | = | est. return (green)
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .width(60.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The placeholder sits underneath the text field in the same Box and shows only
                // while the stake is empty.
                if (stake.isEmpty()) {
                    Text("Stake", color = com.zenletra.app.ui.theme.textMuted, fontSize = 12.sp)
                }
                // The decimal keyboard is only an input hint. Whatever text ends up in the stake
                // is parsed leniently when the estimate is worked out.
                BasicTextField(
                    value = stake,
                    onValueChange = remember { UpdateStakeAction(stakeState) },
                    textStyle = TextStyle(color = com.zenletra.app.ui.theme.textPrimary, fontSize = 12.sp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    cursorBrush = SolidColor(Amber)
                )
            }
            Spacer(Modifier.width(6.dp))
            Text("×", color = com.zenletra.app.ui.theme.textMuted, fontSize = 12.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                selectedOdd?.let { "%.2f".format(it) } ?: "-",
                color = Amber, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(6.dp))
            Text("=", color = com.zenletra.app.ui.theme.textMuted, fontSize = 12.sp)
            Spacer(Modifier.width(6.dp))
            Text(
                estReturn ?: "-",
                color = emerald, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            // While nothing is picked, the bar shows "-" for both the odds and the return,
            // followed by this hint.
            if (selectedOdd == null) {
                Spacer(Modifier.width(8.dp))
                Text("tap odds", color = com.zenletra.app.ui.theme.textMuted, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(6.dp))
    }
}

/**
 * Small pulsing dot shown next to the header while the match is live.
 * Not clickable.
 */
@Composable
private fun PulseDot(color: Color) {
    // The alpha runs from 1 down to 0.3 over 700 ms and then back, repeating for as long as the
    // dot is composed.
    val transition = rememberInfiniteTransition(label = "pulse")
    val alpha by transition.animateFloat(
        initialValue = 1f,
        targetValue = 0.3f,
        animationSpec = infiniteRepeatable(
            animation = tween(700),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alpha"
    )
    Box(
        Modifier.size(6.dp)
            .alpha(alpha)
            .clip(androidx.compose.foundation.shape.CircleShape)
            .background(color)
    )
}

/**
 * The button fades between 85% and full alpha each second. It reads betName itself, so the
 * caller's blank check is what keeps it from appearing without a label.
 */
@Composable
private fun BetNowButton(onClick: () -> Unit) {
    val pulse = rememberInfiniteTransition(label = "betpulse")
    val alpha by pulse.animateFloat(
        initialValue = 0.85f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "betscale"
    )
    Box(
        Modifier
            .alpha(alpha)
            .clip(RoundedCornerShape(4.dp))
            .background(Amber)
            .clickable { onClick() }
            .height(48.dp)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        // Label text comes from the current app config.
        Text(
            AppConfigController.current.betName, color = Color.Black, fontSize = 12.sp,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Build the tab sections from the flat markets list on [OddsResponse]
 * (1X2, First half, Double chance, Draw no bet, Asian handicap, O/U, BTTS, Corners, Cards, First goal).
 */
private fun buildSections(odds: OddsResponse): List<OddsSection> {
    // Sections are appended in this fixed order, which also becomes the pill order. Each section
    // is added only when its market is found with enough choices, so the list can end up empty.
    val sections = mutableListOf<OddsSection>()
    val m = odds.markets

    // This returns the first market in the group, in list order. With no period given, any period
    // matches. "Full-time" also matches a null or blank period, so a 1X2 market with no period
    // counts as full-time but never as "1st half".
    fun find(group: String, period: String? = null): OddsMarket? = m.find {
        if (it.marketGroup != group) return@find false
        if (period == null) return@find true
        // "Full-time" and the absence/blank of market_period both mean the same thing.
        it.marketPeriod == period || (period == "Full-time" && it.marketPeriod.isNullOrBlank())
    }

    // 1X2 (Full-time)
    find("1X2", "Full-time")?.takeIf { it.choices.isNotEmpty() }?.let {
        // Choice codes map "1" to Home and "X" to Draw, and any other code becomes Away. The raw
        // code is passed alongside the mapped text.
        sections += OddsSection("1X2", it.choices.map { c ->
            OddsSectionChoice(
                when (c.name) {
                    "1" -> "Home"
                    "X" -> "Draw"
                    else -> "Away"
                }, c.name, c.decimalOdds, c.change ?: 0.0
            )
        })
    }

    // First half (1X2 in the 1st half)
    find("1X2", "1st half")?.takeIf { it.choices.isNotEmpty() }?.let {
        sections += OddsSection("First half", it.choices.map { c ->
            OddsSectionChoice(
                when (c.name) {
                    "1" -> "Home"
                    "X" -> "Draw"
                    else -> "Away"
                }, c.name, c.decimalOdds, c.change ?: 0.0
            )
        })
    }

    // Double chance
    find("Double chance")?.takeIf { it.choices.size >= 3 }?.let {
        // At least three choices are required, and only the first three are kept, so any further
        // choices are dropped.
        sections += OddsSection("Double chance", it.choices.take(3).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Draw No Bet
    find("Draw no bet")?.takeIf { it.choices.size >= 2 }?.let {
        // Two-way markets follow this same pattern: they need two choices and keep the first two.
        sections += OddsSection("Draw no bet", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Asian Handicap
    find("Asian Handicap")?.takeIf { it.choices.size >= 2 }?.let {
        sections += OddsSection("Asian handicap", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Match Goals / Over-Under - pick the line from marketName (e.g. "Over/Under 2.5" -> "2.5"),
    // defaulting to 2.5.
    val ouMarket = m.find { it.marketGroup == "Match goals" && (it.marketPeriod == "Full-time" || it.marketPeriod.isNullOrBlank()) }
    // The search here is written out directly instead of using find, but it applies the same
    // full-time rule. Only the first matching market is considered: if it has fewer than two
    // choices, no O/U section is added even when a later market would qualify.
    ouMarket?.let { market ->
        val line = market.marketName?.let { Regex("""(\d+\.?\d*)""").find(it)?.value } ?: "2.5"
        if (market.choices.size >= 2) {
            // A choice is treated as Over when its name contains "Over" in any letter case. Every
            // other choice, including any unexpected name, becomes Under.
            sections += OddsSection("O/U $line", market.choices.take(2).map { c ->
                OddsSectionChoice(
                    if (c.name.contains("Over", true)) "Over" else "Under",
                    c.name, c.decimalOdds, c.change ?: 0.0
                )
            })
        }
    }

    // Both teams to score
    find("Both teams to score")?.takeIf { it.choices.size >= 2 }?.let {
        // The section title differs from the market group name; the title is also what forms the
        // flash keys.
        sections += OddsSection("Both teams score", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Corners
    find("Corners 2-Way")?.takeIf { it.choices.size >= 2 }?.let {
        sections += OddsSection("Corners", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Cards
    find("Total Cards")?.takeIf { it.choices.size >= 2 }?.let {
        sections += OddsSection("Cards", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // First to Score
    find("First team to score")?.takeIf { it.choices.size >= 2 }?.let {
        // This last check adds the final pill whenever the market exists with at least two
        // choices.
        sections += OddsSection("First goal", it.choices.take(2).map { c ->
            OddsSectionChoice(c.name, c.name, c.decimalOdds, c.change ?: 0.0)
        })
    }

    // Markets that match none of the checks above are ignored.
    return sections
}
