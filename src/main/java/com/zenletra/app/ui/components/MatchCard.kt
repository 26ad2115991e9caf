/*
 * Renders a list of sports matches with Jetpack Compose, grouped into one rounded box per day. The
 * time helpers share parseIso, so formatKickoff, matchEpochMillis and matchDateLabel accept the
 * same start-time strings and read untagged times as UTC. GroupedDayBoxList buckets matches by
 * matchDateLabel and wraps each bucket in a DayBox. Inside a box, each match becomes a clickable
 * MatchRow that composes SideTeam for both sides, a score or "vs" column, and StatusBadge. Live
 * matches get an accent bar and a pulsing LiveDot, and finished matches dim the side that did not
 * win.
 */
package com.zenletra.app.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenletra.app.data.model.Contender
import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.crestBackground
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Returns "" for null, blank or unparsable input. Otherwise it shows the parsed instant as a
 * 12-hour clock in the device time zone, so 18:30 UTC on a UTC+2 device shows "8:30 PM". Locale.US
 * keeps the marker as "AM"/"PM" on every device.
 */
fun formatKickoff(iso: String?): String {
    val d = parseIso(iso) ?: return ""
    // A new formatter is built on each call because SimpleDateFormat is mutable and not
    // thread-safe.
    val f = SimpleDateFormat("h:mm a", Locale.US)
    f.timeZone = TimeZone.getDefault()
    return f.format(d)
}

/**
 * Tries each pattern in turn and returns the first successful parse. DateFormat.parse(String) only
 * needs a matching prefix and ignores trailing text, so the last pattern also accepts strings with
 * fractional seconds or other suffixes.
 */
private fun parseIso(iso: String?): Date? {
    if (iso.isNullOrBlank()) return null
    // The order matters: the literal-'Z' form comes first, then an explicit offset such as +02:00
    // (which overrides the formatter zone), then a bare local-looking time.
    val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss")
    for (p in patterns) {
        val f = SimpleDateFormat(p, Locale.US)
        // Without this, the literal-'Z' and bare patterns would be read in the device zone,
        // shifting every time by the device offset.
        f.timeZone = TimeZone.getTimeZone("UTC")
        // runCatching turns a ParseException into null so the loop moves on to the next pattern.
        val d = runCatching { f.parse(iso) }.getOrNull()
        if (d != null) return d
    }
    // Callers map this null to "" (kickoff), 0L (epoch millis) or "Earlier" (day label).
    return null
}

/** Epoch millis of the fixture time (0 if unparsable). */
fun matchEpochMillis(iso: String?): Long = parseIso(iso)?.time ?: 0L

/** Day bucket label: Today / Tomorrow / Yesterday, else "EEE, dd MMM". */
fun matchDateLabel(iso: String?): String {
    // Unparsable times all fall into the "Earlier" bucket.
    val d = parseIso(iso) ?: return "Earlier"
    val tz = TimeZone.getDefault()
    // Comparing yyyy-MM-dd keys in the device zone makes the buckets local calendar days, not
    // 24-hour windows: at 23:50 local, a match at 00:10 the next day is "Tomorrow".
    val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }
    val key = fmt.format(d)
    val cal = java.util.Calendar.getInstance(tz)
    val today = fmt.format(cal.time)
    // The calendar is changed in place, so after +1 (tomorrow), -2 lands on yesterday; reordering
    // these steps would change both labels.
    cal.add(java.util.Calendar.DAY_OF_YEAR, 1); val tomorrow = fmt.format(cal.time)
    cal.add(java.util.Calendar.DAY_OF_YEAR, -2); val yesterday = fmt.format(cal.time)
    return when (key) {
        today -> "Today"
        tomorrow -> "Tomorrow"
        yesterday -> "Yesterday"
        else -> SimpleDateFormat("EEE, dd MMM", Locale.US).apply { timeZone = tz }.format(d)
    }
}

/**
 * Fades alpha from 1 to 0.25 over 700 ms and back, a 1400 ms cycle that repeats forever. The 12 dp
 * corners are scaled down to fit small boxes, so sizes up to 24 render as a circle.
 */
@Composable
fun LiveDot(color: Color = Color.White, size: Int = 7) {
    val transition = rememberInfiniteTransition(label = "live")
    val a by transition.animateFloat(1f, 0.25f, infiniteRepeatable(tween(700), RepeatMode.Reverse), label = "alpha")
    Box(Modifier.size(size.dp).alpha(a).clip(RoundedCornerShape(12.dp)).background(color))
}

/**
 * A rounded box with an uppercase day header and a divider, followed by [content].
 */
@Composable
fun DayBox(label: String, content: @Composable ColumnScope.() -> Unit) {
    // Vertical padding of 5 dp on each side leaves 10 dp between adjacent day boxes.
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp)) {
        // Clip comes before background so the surface fill takes the rounded shape; the border
        // reuses the same shape so its outline matches.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surface)
                .border(1.dp, border, RoundedCornerShape(12.dp)),
        ) {
            // Locale.ROOT makes the uppercasing the same on every device, e.g. "Today" becomes
            // "TODAY".
            Text(
                text = label.uppercase(Locale.ROOT),
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, top = 11.dp, bottom = 9.dp),
                color = textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // This divider separates the header from the first row; later rows draw their own
            // dividers.
            RowDivider()
            content()
        }
    }
}

@Composable
fun RowDivider() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(border))
}

/** Matches grouped by day label, one item per day. */
@Composable
fun GroupedDayBoxList(matches: List<Match>, onMatchClick: (Match) -> Unit) {
    // Regroups only when matches changes. LinkedHashMap keeps the order in which each label first
    // appears, and matches are not sorted here. Matches with equal labels share one box.
    val byDay = remember(matches) {
        val m = LinkedHashMap<String, MutableList<Match>>()
        // getOrPut creates the day's list the first time its label is seen.
        for (mt in matches) m.getOrPut(matchDateLabel(mt.startTime)) { mutableListOf() }.add(mt)
        m
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 2.dp, bottom = 14.dp)) {
        // Each day is a single lazy item, so all rows of a day compose together. The key is unique
        // because the map keys are unique.
        for ((label, dayMatches) in byDay) item(key = "box_$label") {
            DayBox(label = label) {
                dayMatches.forEachIndexed { index, m ->
                    // Separator drawn at the top of every row after the first, so only
                    // one exists between any two rows in the day box.
                    if (index > 0) RowDivider()
                    // The lambda captures this row's match, so each click reports its own match.
                    MatchRow(match = m, onClick = { onMatchClick(m) })
                }
            }
        }
    }
}

/**
 * One match row: optional live accent bar, a league line with a status badge, then the
 * home and away sides around a centred score (or "vs"), and an optional venue line.
 */
@Composable
fun MatchRow(match: Match, onClick: () -> Unit) {
    // Scores show for live or finished matches; upcoming ones show "vs".
    val showScore = match.isLive || match.isFinished
    // Null scores count as 0. For a finished 2-1, only homeWon is true and the away side turns
    // textSecondary; for a 1-1, both flags are false and both sides are dimmed. Live matches keep
    // textPrimary on both sides.
    val homeWon = match.isFinished && (match.homeScore ?: 0) > (match.awayScore ?: 0)
    val awayWon = match.isFinished && (match.awayScore ?: 0) > (match.homeScore ?: 0)
    val homeColor = if (match.isFinished && !homeWon) textSecondary else textPrimary
    val awayColor = if (match.isFinished && !awayWon) textSecondary else textPrimary
    val homeWeight = if (homeWon) FontWeight.Bold else FontWeight.SemiBold
    val awayWeight = if (awayWon) FontWeight.Bold else FontWeight.SemiBold

    // clickable is applied before padding, so the padded area is part of the tap target.
    Row(
        Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        // Left accent bar for live matches.
        if (match.isLive) {
            Box(Modifier.width(3.dp).height(40.dp).clip(RoundedCornerShape(12.dp)).background(liveRed))
            Spacer(Modifier.width(8.dp))
        }

        // Takes all width left after the optional accent bar.
        Column(Modifier.weight(1f)) {
            // League line: optional league logo, the name taking the remaining width,
            // then the status badge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The league logo is drawn only for a non-blank source and is decorative (no
                // content description).
                if (!match.leagueLogo.isNullOrBlank()) {
                    AsyncImage(match.leagueLogo, null, Modifier.size(13.dp))
                    Spacer(Modifier.width(5.dp))
                }
                // weight(1f) makes the league name absorb the spare width and ellipsize, which
                // keeps the status badge at the far right at full width.
                Text(
                    match.league,
                    modifier = Modifier.weight(1f),
                    color = textMuted,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                StatusBadge(match)
            }

            Spacer(Modifier.height(9.dp))

            // Home side, a fixed-width centred score column, then the away side.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Both sides get equal weight around a fixed 54 dp column, so the score stays
                // centred whatever the name lengths.
                SideTeam(match.homeTeam, match.homeLogo, match.homeContenders, homeColor, homeWeight, home = true, Modifier.weight(1f))
                Box(Modifier.width(54.dp), contentAlignment = Alignment.Center) {
                    if (showScore) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // A live match with no scores yet reads "0 - 0".
                            Text(
                                "${match.homeScore ?: 0} - ${match.awayScore ?: 0}",
                                color = textPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // The penalty line appears only when penaltyLabel is non-null.
                            match.penaltyLabel?.let {
                                Text(it, color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                            }
                        }
                    } else {
                        Text("vs", color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
                SideTeam(match.awayTeam, match.awayLogo, match.awayContenders, awayColor, awayWeight, home = false, Modifier.weight(1f))
            }

            // Optional venue line.
            if (!match.venue.isNullOrBlank()) {
                // Spacing is added only with a venue, so rows without one stay compact.
                Spacer(Modifier.height(4.dp))
                Text(
                    match.venue,
                    color = textMuted,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * One side of a match row: logo and name, or, when there are at least two contenders,
 * the first two contenders on their own lines. The logo sits at the outer edge.
 */
@Composable
private fun SideTeam(
    name: String,
    logo: String?,
    contenders: List<Contender>?,
    color: Color,
    weight: FontWeight,
    home: Boolean,
    modifier: Modifier = Modifier,
) {
    // One contender or none falls back to the team name and logo. In the contenders branch, the
    // winner colour and weight are not used; names are always textSecondary Medium.
    if (contenders != null && contenders.size >= 2) {
        // Up to two contenders, one per line.
        Column(modifier, verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.Start) {
            // Extra contenders beyond two are not shown.
            contenders.take(2).forEach { c ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = if (home) Arrangement.Start else Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    if (home) {
                        TeamLogoSmall(c.logo, c.name)
                        Spacer(Modifier.width(5.dp))
                        // fill = false lets the name shrink and ellipsize without stretching,
                        // which keeps the logo right beside it.
                        Text(c.name, Modifier.weight(1f, fill = false), color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    } else {
                        // The away side mirrors the order and right-aligns the text, so the logo
                        // sits at the outer edge.
                        Text(c.name, Modifier.weight(1f, fill = false), color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.End, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Spacer(Modifier.width(5.dp))
                        TeamLogoSmall(c.logo, c.name)
                    }
                }
            }
        }
    } else {
        Row(modifier, horizontalArrangement = if (home) Arrangement.Start else Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            if (home) {
                TeamLogo(logo, name)
                Spacer(Modifier.width(8.dp))
                // Here the name fills the remaining width, and on the away side TextAlign.End
                // pushes the text against the logo.
                Text(name, Modifier.weight(1f), color = color, fontSize = 13.sp, fontWeight = weight, maxLines = 1, overflow = TextOverflow.Ellipsis)
            } else {
                Text(name, Modifier.weight(1f), color = color, fontSize = 13.sp, fontWeight = weight, textAlign = TextAlign.End, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.width(8.dp))
                TeamLogo(logo, name)
            }
        }
    }
}

/**
 * An 18 dp logo with a fallback badge showing the name's first letter uppercased; an empty name
 * gives an empty badge.
 */
@Composable
private fun TeamLogoSmall(logo: String?, name: String) {
    if (!logo.isNullOrBlank()) {
        AsyncImage(logo, null, Modifier.size(18.dp))
    } else {
        Box(Modifier.size(18.dp).clip(RoundedCornerShape(12.dp)).background(crestBackground), contentAlignment = Alignment.Center) {
            Text(name.take(1).uppercase(), color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The 24 dp variant of the logo, used for single-team sides.
 */
@Composable
fun TeamLogo(logo: String?, name: String) {
    if (!logo.isNullOrBlank()) {
        AsyncImage(logo, null, Modifier.size(24.dp))
    } else {
        Box(Modifier.size(24.dp).clip(RoundedCornerShape(12.dp)).background(crestBackground), contentAlignment = Alignment.Center) {
            Text(name.take(1).uppercase(), color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun StatusBadge(match: Match) {
    // Live is checked before finished, so a match flagged as both shows the live badge.
    when {
        match.isLive -> Row(
            Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(liveRed.copy(alpha = 0.15f))
                .padding(horizontal = 7.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LiveDot(liveRed, 6)
            Spacer(Modifier.width(4.dp))
            // Shows the match minute when it is non-blank, otherwise "LIVE".
            Text(match.minute.takeIf { it.isNotBlank() } ?: "LIVE", color = liveRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        // Any non-live match with no finished flag falls to the kickoff time, which is blank when
        // startTime cannot be parsed.
        match.isFinished -> Text("FT", color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        else -> Text(
            formatKickoff(match.startTime),
            color = emerald,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
