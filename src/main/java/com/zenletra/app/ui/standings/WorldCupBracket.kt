/*
 * Renders a knockout bracket screen. It shows a spinner while loading, a message when there are no
 * rounds, and otherwise a row of round chips above the selected round's matches, grouped into
 * boxes by local calendar day. WorldCupBracket builds a blockId lookup across all rounds.
 * BracketRow passes that lookup to resolveSide, so an undecided slot can show both teams of the
 * match it depends on. The selected round index is remembered state keyed on the rounds list. Each
 * row uses isLive, BracketStatus, SideColumn and Crest, and dayLabel and timeLabel turn
 * epoch-second timestamps into headers and kickoff times.
 */
package com.zenletra.app.ui.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.zenletra.app.data.model.BracketMatch
import com.zenletra.app.data.model.BracketRound
import com.zenletra.app.data.model.BracketSide
import com.zenletra.app.ui.components.DayBox
import com.zenletra.app.ui.components.LiveDot
import com.zenletra.app.ui.components.RowDivider
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Maps incoming round names to display titles. A name missing from the map is shown unchanged on
 * its chip.
 */
internal val ROUND_TITLES = mapOf(
    "Round of 32" to "Round of 32", "Round of 16" to "Round of 16",
    "Quarterfinal" to "Quarter-Final", "Quarterfinals" to "Quarter-Finals",
    "Semifinal" to "Semi-Final", "Semifinals" to "Semi-Finals", "Final" to "Final"
)

/**
 * Matches only a whole string of W or L followed by one or more digits, so "W49" and "L3" match
 * but "W" and "W4a" do not.
 */
private fun isWinnerCode(s: String?) = s != null && Regex("^[WL]\\d+$").matches(s)

/** Resolve a side to team part(s): prefers a real name, else expands the feeder pair. */
private fun resolveSide(side: BracketSide?, byBlock: Map<Int, BracketMatch>): List<SidePart> {
    // A missing side becomes a single "TBD" part with no logo.
    if (side == null) return listOf(SidePart("TBD", null))
    // A non-blank name takes precedence and keeps its logo, so no feeder expansion happens once a
    // team is known.
    if (!side.name.isNullOrBlank()) return listOf(SidePart(side.name, side.logoUrl))
    // An id that is absent or not found in byBlock skips expansion and falls through to this
    // side's own placeholder.
    val feeder = side.sourceBlockId?.let { byBlock[it] }
    if (feeder != null) {
        // Each feeder side contributes its name, else its placeholder, else an empty string that
        // blocks expansion.
        val h = feeder.home?.name ?: feeder.home?.placeholder ?: ""
        val a = feeder.away?.name ?: feeder.away?.placeholder ?: ""
        // Expands only when both texts are non-empty and they are not both W/L codes. For example,
        // "Team A" against "W52" yields two parts, while "W49" against "W50" falls back to the
        // placeholder.
        if (h.isNotEmpty() && a.isNotEmpty() && !(isWinnerCode(h) && isWinnerCode(a))) {
            // A logo is carried only for a side with a name, so a placeholder part gets Crest's
            // initial box.
            return listOf(
                SidePart(h, if (feeder.home?.name != null) feeder.home?.logoUrl else null),
                SidePart(a, if (feeder.away?.name != null) feeder.away?.logoUrl else null)
            )
        }
    }
    // Fallback for an unresolved slot: its own placeholder, or "TBD" when that is null.
    return listOf(SidePart(side.placeholder ?: "TBD", null))
}

/**
 * Status is lowercased, with null treated as empty, and is ignored once finished is set. For
 * example, "2nd Half" counts as live, while "Scheduled" does not.
 */
private fun isLive(m: BracketMatch): Boolean {
    val s = (m.status ?: "").lowercase()
    return !m.finished && (s.contains("progress") || s == "live" || s.contains("half") ||
        s.contains("1st") || s.contains("2nd"))
}

/**
 * Loading is checked first, so the spinner replaces the bracket even when rounds is non-empty.
 */
@Composable
fun WorldCupBracket(rounds: List<BracketRound>, loading: Boolean) {
    when {
        loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = emerald)
        }
        rounds.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Knockout bracket not available yet", color = textMuted, fontSize = 14.sp)
        }
        else -> {
            // Rebuilt only when rounds changes. If two matches share a blockId, put keeps the one
            // that comes later in round order.
            val byBlock = remember(rounds) {
                HashMap<Int, BracketMatch>().apply { rounds.forEach { r -> r.matches.forEach { put(it.blockId, it) } } }
            }
            // Starts on the first round that has any unfinished match. When all are finished,
            // indexOfFirst returns -1, which is coerced to 0. Because the state is keyed on
            // rounds, a new list resets the selection.
            val picked = remember(rounds) {
                mutableIntStateOf(rounds.indexOfFirst { r -> r.matches.any { !it.finished } }.coerceAtLeast(0))
            }
            // getOrNull guards against an index past the end of a shorter list by falling back to
            // the first round.
            val round = rounds.getOrNull(picked.intValue) ?: rounds.first()
            // Sorts by start time with null times last, then groups by day label. groupBy keeps
            // first-seen order, so boxes follow kickoff order and "Date TBD" comes last.
            val groups = remember(round) {
                round.matches.sortedBy { it.startTimestamp ?: Long.MAX_VALUE }.groupBy { dayLabel(it.startTimestamp) }
            }
            Column(Modifier.fillMaxSize()) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(rounds.size) { index ->
                        // Round chip; tapping it selects that round.
                        val r = rounds[index]
                        // Only the chip whose index equals the selected index is drawn
                        // highlighted.
                        val active = index == picked.intValue
                        val name = r.name ?: ""
                        Box(Modifier.clip(RectangleShape)
                            .background(if (active) emerald else surface)
                            .clickable { picked.intValue = index }
                            .padding(horizontal = 14.dp, vertical = 8.dp)) {
                            // Unknown or null names are shown as given, with null becoming an
                            // empty label.
                            Text(ROUND_TITLES[name] ?: name, color = if (active) Color.White else textSecondary,
                                fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
                    // Day labels are distinct group keys, so each item key is unique within the
                    // list.
                    groups.forEach { (day, list) ->
                        item(key = "bbox_$day") {
                            // One day of bracket matches, separated by dividers, inside a DayBox.
                            DayBox(day) {
                                list.forEachIndexed { i, m ->
                                    if (i > 0) RowDivider()
                                    // The shared lookup lets every row expand undecided sides from
                                    // their feeder matches.
                                    BracketRow(m, byBlock)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A score is shown for finished or live matches, otherwise "vs". Null scores display as 0, so a
 * live match without scores reads "0 - 0".
 */
@Composable
internal fun BracketRow(m: BracketMatch, byBlock: Map<Int, BracketMatch>) {
    val live = isLive(m)
    val showScore = m.finished || live
    val homeParts = resolveSide(m.home, byBlock)
    val awayParts = resolveSide(m.away, byBlock)
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A thin red bar at the row start marks a live match.
        if (live) {
            Box(Modifier.width(3.dp).height(44.dp).clip(RectangleShape).background(liveRed))
            Spacer(Modifier.width(8.dp))
        }
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // The weighted spacer pushes the status to the right edge above the teams.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.weight(1f))
                BracketStatus(m, live)
            }
            Spacer(Modifier.height(9.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The two side columns split the remaining width equally around a fixed 54dp
                // centre. The winner flag must be exactly true, so null counts as not winning.
                SideColumn(homeParts, winner = m.home?.winner == true, end = false, modifier = Modifier.weight(1f))
                Box(Modifier.width(54.dp), contentAlignment = Alignment.Center) {
                    if (showScore) {
                        val h = m.home?.score ?: 0; val a = m.away?.score ?: 0
                        Text("$h - $a", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    } else Text("vs", color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                SideColumn(awayParts, winner = m.away?.winner == true, end = true, modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Stacks one line per part, so an expanded feeder pair shows two lines for that side. With end
 * set, the layout mirrors: right-aligned text comes first, then the crest. weight with fill false
 * lets a long name shrink and ellipsize without pushing the crest out of the row.
 */
@Composable
private fun SideColumn(parts: List<SidePart>, winner: Boolean, end: Boolean, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(5.dp)) {
        parts.forEach { p ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = if (end) Arrangement.End else Arrangement.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                if (end) {
                    Text(p.text, color = if (winner) textPrimary else textSecondary,
                        fontSize = 13.sp, fontWeight = if (winner) FontWeight.Bold else FontWeight.SemiBold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.End, modifier = Modifier.weight(1f, fill = false))
                    Spacer(Modifier.width(7.dp)); Crest(p.logo, p.text)
                } else {
                    Crest(p.logo, p.text); Spacer(Modifier.width(7.dp))
                    Text(p.text, color = if (winner) textPrimary else textSecondary,
                        fontSize = 13.sp, fontWeight = if (winner) FontWeight.Bold else FontWeight.SemiBold,
                        maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f, fill = false))
                }
            }
        }
    }
}

/**
 * Loads the logo with Coil when it is non-blank. Otherwise it draws a grey box with the text's
 * first character uppercased, which is empty for empty text.
 */
@Composable
private fun Crest(logo: String?, initialsFrom: String) {
    if (!logo.isNullOrBlank()) {
        AsyncImage(model = logo, contentDescription = null,
            modifier = Modifier.size(22.dp).clip(RectangleShape))
    } else {
        Box(Modifier.size(22.dp).clip(RectangleShape)
                .background(Color(0xFF2A3142)),
            contentAlignment = Alignment.Center) {
            Text(initialsFrom.take(1).uppercase(), color = textSecondary, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shows FT once finished, then LIVE with a dot, otherwise the kickoff time.
 */
@Composable
private fun BracketStatus(m: BracketMatch, live: Boolean) {
    when {
        m.finished -> Text("FT", color = textMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        live -> Row(verticalAlignment = Alignment.CenterVertically) {
            LiveDot(liveRed, 6); Spacer(Modifier.width(4.dp))
            Text("LIVE", color = liveRed, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        }
        else -> Text(timeLabel(m.startTimestamp), color = emerald, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Timestamps are in epoch seconds, hence the multiplication by 1000. The match's yyyy-MM-dd string
 * in the device zone is compared with today, tomorrow and yesterday. Any other day is shown as a
 * short weekday, day of month and month.
 */
private fun dayLabel(ts: Long?): String {
    if (ts == null) return "Date TBD"
    val d = Date(ts * 1000L)
    val tz = TimeZone.getDefault()
    val key = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }.format(d)
    val cal = Calendar.getInstance(tz)
    val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }.format(cal.time)
    cal.add(Calendar.DAY_OF_YEAR, 1)
    val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }.format(cal.time)
    // Steps back two days because the calendar has already been moved one day forward, which lands
    // on yesterday.
    cal.add(Calendar.DAY_OF_YEAR, -2)
    val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }.format(cal.time)
    return when (key) {
        today -> "Today"; tomorrow -> "Tomorrow"; yesterday -> "Yesterday"
        else -> SimpleDateFormat("EEE, dd MMM", Locale.US).apply { timeZone = tz }.format(d)
    }
}

/**
 * Null shows "--:--". Otherwise the time is formatted on a 12-hour clock with AM/PM, using the
 * formatter's default zone, which matches dayLabel's zone.
 */
private fun timeLabel(ts: Long?): String {
    if (ts == null) return "--:--"
    return SimpleDateFormat("h:mm a", Locale.US).format(Date(ts * 1000L))
}
