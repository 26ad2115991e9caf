/*
 * Renders team lineups. `LineupsTab` pairs each side's `LineupTeam` with a display name and keeps
 * only sides that list players or missing players. It then draws a `TeamLineup` card for each:
 * starters on a grass pitch, grouped into rows by the first letter of their position, then the
 * bench, then the missing players. `evCats` splits a player's events into categories, and each
 * entry in a category draws one marker. `CardRect` is also used for cards in the match event list.
 */
package com.zenletra.app.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.data.model.LineupPlayer
import com.zenletra.app.data.model.LineupTeam
import com.zenletra.app.data.model.LineupsResponse
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.MissingPlayerRaw
import com.zenletra.app.data.model.PlayerEventRaw
import com.zenletra.app.ui.components.RowDivider
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

/**
 * Pitch background colour; the player circles and names on it are drawn in white.
 */
private val PitchGrass = Color(0xFF1F7A3F)
/**
 * Pitch rows from top to bottom. Starters whose position starts with any other letter, or has
 * none, are drawn after the "F" row.
 */
private val POSITION_LINES = listOf("G", "D", "M", "F")

/**
 * A small 8×11 dp rounded rectangle shaped like a referee's card, filled with `color`.
 */
@Composable
fun CardRect(color: Color) {
    Box(Modifier.size(8.dp, 11.dp).clip(RoundedCornerShape(1.dp)).background(color))
}

// Event markers beside a player: goal, assist, yellow and red card, substituted in and out.
internal val GoalMarker: @Composable () -> Unit = {
    Text(text = "G", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

internal val AssistMarker: @Composable () -> Unit = {
    Text(text = "A", color = Color(0xFF3B82F6), fontSize = 12.sp, fontWeight = FontWeight.ExtraBold)
}

internal val YellowCardMarker: @Composable () -> Unit = {
    CardRect(Color(0xFFFACC15))
}

internal val RedCardMarker: @Composable () -> Unit = {
    CardRect(liveRed)
}

internal val SubInMarker: @Composable () -> Unit = {
    Text(text = "↑", color = Color(0xFF34D399), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

internal val SubOutMarker: @Composable () -> Unit = {
    Text(text = "↓", color = Color(0xFFF87171), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/** A player's goals, assists, cards and substitutions, as minute labels. */
internal fun evCats(events: List<PlayerEventRaw>): EvCats {
    // Keeps event order within each category. "goal" and "penalty" both count as goals. Event
    // types not listed here appear in no category.
    fun of(vararg types: String) = events.filter { it.type in types }.map { it.minuteText }
    return EvCats(
        goals = of("goal", "penalty"), assists = of("assist"), yellow = of("yellowCard"),
        red = of("redCard"), subIn = of("subIn"), subOut = of("subOut"),
    )
}

@Composable
fun LineupsTab(lineups: LineupsResponse?, match: Match?) {
    // Without a match the names fall back to "Home" and "Away". A side whose player list and
    // missing list are both empty is dropped.
    val teams = listOfNotNull(
        lineups?.homeTeam?.let { (match?.homeTeam ?: "Home") to it },
        lineups?.awayTeam?.let { (match?.awayTeam ?: "Away") to it },
    ).filter { it.second.players.isNotEmpty() || it.second.missingPlayers.isNotEmpty() }
    // The empty message shows only when no side is left; otherwise one card is drawn per side.
    if (teams.isEmpty()) Empty("Lineups not available")
    for ((name, team) in teams) TeamLineup(name, team)
}

@Composable
private fun TeamLineup(name: String, team: LineupTeam) {
    // The `substitute` flag splits players: false means starter, true means bench.
    val starters = team.players.filter { !it.substitute }
    val bench = team.players.filter { it.substitute }
    TabCard {
        // A null formation leaves only the name, for example "Home" instead of "Home · 4-3-3".
        Title(listOfNotNull(name, team.formation).joinToString(" · "))
        if (starters.isNotEmpty()) Pitch(starters)
        if (bench.isNotEmpty()) Title("Substitutes")
        bench.forEachIndexed { i, p ->
            if (i > 0) RowDivider()
            BenchRow(p)
        }
        if (team.missingPlayers.isNotEmpty()) Title("Missing players")
        team.missingPlayers.forEach { MissingRow(it) }
    }
}

@Composable
private fun Title(text: String) {
    Text(text, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(12.dp))
}

/** Starters by line (goalkeeper, defence, midfield, attack), each with his shirt number and markers. */
@Composable
private fun Pitch(starters: List<LineupPlayer>) {
    // The key is the uppercased first character of the position, so "Defender" and "d" both map to
    // "D". A null player or position maps to "".
    val lines = starters.groupBy { it.player?.position?.take(1)?.uppercase() ?: "" }
    // Known rows come in `POSITION_LINES` order, skipping absent ones, followed by other groups in
    // order of first appearance. For example, positions F, G, D, X give the rows G, D, F, X.
    val ordered = POSITION_LINES.mapNotNull { lines[it] } + lines.filterKeys { it !in POSITION_LINES }.values
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp).clip(RoundedCornerShape(10.dp)).background(PitchGrass).padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        for (line in ordered) Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            line.forEach { PitchPlayer(it) }
        }
    }
}

@Composable
private fun PitchPlayer(p: LineupPlayer) {
    val ev = evCats(p.events)
    // Fixed 64 dp width; a long name is cut to one ellipsized line.
    Column(Modifier.width(64.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(30.dp).clip(CircleShape).background(Color.White), contentAlignment = Alignment.Center) {
            Text(p.number, color = Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        // Markers are drawn in a fixed order (goals, assists, yellow, red, in, out), one marker
        // per event.
        if (ev.any) Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
            ev.goals.forEach { GoalMarker() }
            ev.assists.forEach { AssistMarker() }
            ev.yellow.forEach { YellowCardMarker() }
            ev.red.forEach { RedCardMarker() }
            ev.subIn.forEach { SubInMarker() }
            ev.subOut.forEach { SubOutMarker() }
        }
        // The short name is preferred, then the full name, else an empty line.
        Text(
            p.player?.shortName ?: p.player?.name ?: "", color = Color.White, fontSize = 12.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun BenchRow(p: LineupPlayer) {
    val ev = evCats(p.events)
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp)) {
        Text(p.number, color = textMuted, fontSize = 12.sp, modifier = Modifier.width(28.dp))
        Text(p.player?.name ?: "-", color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
        // On the bench, substitution markers are followed by their minute; goals, assists and
        // cards show the marker alone.
        ev.subIn.forEach { SubInMarker(); Text(it, color = textMuted, fontSize = 12.sp) }
        ev.subOut.forEach { SubOutMarker(); Text(it, color = textMuted, fontSize = 12.sp) }
        ev.goals.forEach { GoalMarker() }
        ev.assists.forEach { AssistMarker() }
        ev.yellow.forEach { YellowCardMarker() }
        ev.red.forEach { RedCardMarker() }
    }
}

@Composable
private fun MissingRow(m: MissingPlayerRaw) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(m.number, color = textMuted, fontSize = 12.sp, modifier = Modifier.width(28.dp))
        Column(Modifier.weight(1f)) {
            // Name and position are joined, skipping blank parts, so a blank position leaves just
            // the name.
            Text(listOf(m.name, m.pos).filter { it.isNotBlank() }.joinToString(" · "), color = textPrimary, fontSize = 13.sp)
            m.note?.let { Text(it, color = textSecondary, fontSize = 12.sp) }
        }
        // Doubtful players are labelled in muted colour; players marked "Out" are labelled in red.
        Text(if (m.doubtful) "Doubtful" else "Out", color = if (m.doubtful) textMuted else liveRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
