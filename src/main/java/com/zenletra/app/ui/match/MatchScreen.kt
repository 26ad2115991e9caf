/*
 * Match detail screen. `MatchScreen` creates a `MatchViewModel` for `matchId` and shows a back
 * bar, a stream box with ad and odds overlays, server chips, a score header, inline odds, tab
 * chips and the selected tab's content. The tab key drives `vm.loadTab` through a
 * `LaunchedEffect`. The tab body is chosen in this order: load error, then loading, then the tab
 * key. Full-screen mode is the shared `AppUiState.immersive` flag: it hides everything but the
 * stream box and is reset when the screen leaves. `TabCard` and `Empty` are public so the lineup
 * tab reuses them.
 */
package com.zenletra.app.ui.match

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zenletra.app.ads.PlayerAdOverlay
import com.zenletra.app.data.FootballData
import com.zenletra.app.data.model.EventPlayer
import com.zenletra.app.data.model.H2HResponse
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.MatchEvent
import com.zenletra.app.data.model.Referee
import com.zenletra.app.data.model.StatItem
import com.zenletra.app.data.model.StatisticsResponse
import com.zenletra.app.data.model.anyToString
import com.zenletra.app.player.StreamPlayer
import com.zenletra.app.ui.AppUiState
import com.zenletra.app.ui.components.Chip
import com.zenletra.app.ui.components.RowDivider
import com.zenletra.app.ui.components.MatchRow
import com.zenletra.app.ui.components.TeamLogo
import com.zenletra.app.ui.components.formatKickoff
import com.zenletra.app.ui.components.matchDateLabel
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

/**
 * The first part of each pair is the key kept in `tab` and passed to `loadTab`; the second is the
 * chip label. A key with no branch below falls through to the odds tab.
 */
private val TABS = listOf("events" to "Events", "h2h" to "H2H", "lineups" to "Lineups", "stats" to "Stats", "odds" to "Odds")

/** Route `match/{id}`: header, stream with its servers and overlays, inline odds and the lazily loaded tabs. */
@Composable
fun MatchScreen(matchId: String, onBack: () -> Unit) {
    // The factory passes `matchId` into the view model. The initializer runs only when the current
    // store owner has no `MatchViewModel` yet.
    val vm: MatchViewModel = viewModel(factory = viewModelFactory { initializer { MatchViewModel(matchId) } })
    val immersive = AppUiState.immersive
    // `rememberSaveable` keeps the chosen tab across configuration changes. The screen opens on
    // "events".
    var tab by rememberSaveable { mutableStateOf("events") }
    // Runs on first composition and again on each tab change, cancelling the previous load
    // coroutine.
    LaunchedEffect(tab) { vm.loadTab(tab) }
    // Clears the global flag when the screen leaves, so other screens never start in full-screen
    // mode.
    DisposableEffect(Unit) { onDispose { AppUiState.immersive = false } }
    // Active only in full-screen mode, so Back first leaves full screen instead of closing the
    // screen.
    BackHandler(enabled = immersive) { AppUiState.immersive = false }

    Column(Modifier.fillMaxSize().background(bg)) {
        if (!immersive) {
            Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary,
                    modifier = Modifier.size(AppSizes.minTouchTarget).clip(RoundedCornerShape(12.dp)).clickable { onBack() }.padding(12.dp),
                )
                Text(vm.match?.league ?: "Match", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // Fills the screen in immersive mode; otherwise takes the full width at 16:9.
        Box(
            (if (immersive) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f)).background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            val url = vm.streamUrl
            // A stream URL wins. Without one, a spinner shows while loading; otherwise a message
            // shows, chosen by polling state, then the view model's error, then a default text.
            when {
                url != null -> StreamPlayer(
                    url, vm.headers, Modifier.fillMaxSize(),
                    fullscreen = immersive,
                    onReady = vm::onStreamReady,
                    onError = vm::onStreamError,
                    onToggleFullscreen = { AppUiState.immersive = !AppUiState.immersive },
                )
                vm.loadingStream -> CircularProgressIndicator(color = emerald)
                else -> Text(
                    when {
                        vm.streamPolling -> "Kick-off soon: the stream starts here"
                        else -> vm.streamError ?: "The stream starts when the match is live"
                    },
                    color = Color.White, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(16.dp),
                )
            }
            // Declared after the player, so both overlays draw on top of the video in the `Box`.
            PlayerAdOverlay(fullscreen = immersive)
            StreamOddsOverlay(vm.odds, Modifier.align(Alignment.BottomCenter))
        }
        // In immersive mode, nothing below the stream box is composed.
        if (immersive) return@Column

        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Chips appear only when there is more than one server. An unnamed server gets a
            // 1-based label, so index 0 becomes "Server 1".
            if (vm.servers.size > 1) {
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    vm.servers.forEachIndexed { i, s ->
                        Chip(s.name ?: "Server ${i + 1}", i == vm.activeServer) { vm.selectServer(i) }
                    }
                }
            }
            vm.match?.let { MatchHeader(it) }
            InlineOddsRow(vm.inlineOdds)
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping a chip changes `tab`, which restarts the `LaunchedEffect` and loads that
                // tab.
                TABS.forEach { (key, label) -> Chip(label, key == tab) { tab = key } }
            }
            when {
                // The error check comes before the loading check, so a failed tab shows Retry even
                // while another load is in progress. Retry calls `reloadTab` for the current tab
                // only.
                tab in vm.erroredTabs -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Empty("Couldn't load this tab")
                    Chip("Retry", true) { vm.reloadTab(tab) }
                }
                // While loading, only the progress bar shows in place of the tab content. The odds
                // branch below treats a null match as not live.
                vm.tabLoading -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(16.dp), color = emerald)
                tab == "events" -> EventsTab(vm.events, vm.referee, vm.jerseyByPlayerId)
                tab == "h2h" -> H2HTab(vm.h2h)
                tab == "lineups" -> LineupsTab(vm.lineups, vm.match)
                tab == "stats" -> StatsTab(vm.stats)
                else -> OddsTab(vm.odds, vm.match?.isLive == true)
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Composable
private fun MatchHeader(m: Match) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            TeamLogo(m.homeLogo, m.homeTeam)
            Text(m.homeTeam, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
        Column(Modifier.padding(horizontal = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // Live and finished matches show the score, with missing values as 0; otherwise the
            // kickoff time is shown.
            if (m.isLive || m.isFinished) {
                Text("${m.homeScore ?: 0} - ${m.awayScore ?: 0}", color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                m.penaltyLabel?.let { Text(it, color = textMuted, fontSize = 12.sp) }
            } else {
                Text(formatKickoff(m.startTime), color = emerald, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            // Half-time is checked first, so "HT" shows even when the match also counts as live.
            // The live minute falls back to `m.minute` and then to "LIVE" when blank.
            val status = when {
                m.status == "halftime" -> "HT"
                m.isLive -> FootballData.formatLiveMinute(m.elapsed, m.half, m.statusLabel).ifBlank { m.minute.ifBlank { "LIVE" } }
                m.isFinished -> "FT"
                else -> matchDateLabel(m.startTime)
            }
            // Red while live, which includes half-time whenever `isLive` is true; muted otherwise.
            Text(status, color = if (m.isLive) liveRed else textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
        Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
            TeamLogo(m.awayLogo, m.awayTeam)
            Text(m.awayTeam, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}

/**
 * A bordered, rounded surface card that lays out `content` in a column; shared by all the tabs.
 */
@Composable
fun TabCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(12.dp)),
        content = content,
    )
}

@Composable
fun Empty(text: String) {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = textMuted, fontSize = 13.sp)
    }
}

@Composable
private fun EventsTab(events: List<MatchEvent>, referee: Referee?, jerseys: Map<String, String>) {
    // The events list and the referee card are independent, so the referee can show even when
    // there are no events.
    if (events.isEmpty()) Empty("No events yet")
    else TabCard {
        events.forEachIndexed { i, e ->
            if (i > 0) RowDivider()
            EventRow(e, jerseys)
        }
    }
    if (referee != null) TabCard {
        Column(Modifier.padding(12.dp)) {
            Text("Referee", color = textMuted, fontSize = 12.sp)
            // Null name or country parts are left out of the " · " join.
            Text(
                listOfNotNull(referee.name, referee.getCountryText()).joinToString(" · "),
                color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
            )
            referee.stats?.let {
                // Missing counts show as 0.
                Text("${it.games ?: 0} games · ${it.yellowCards ?: 0} yellow · ${it.redCards ?: 0} red", color = textSecondary, fontSize = 12.sp)
            }
        }
    }
}

@Composable
private fun EventRow(e: MatchEvent, jerseys: Map<String, String>) {
    // Returns null when the player or name is missing. A jersey found by the player's id gives
    // "#10 Name"; otherwise the label is just the name.
    fun label(p: EventPlayer?): String? = p?.name?.let { n -> jerseys[anyToString(p.id)]?.let { "#$it $n" } ?: n }
    // Substitutions read "in ⇄ out" with "?" for a missing side. Other events use the player
    // label, then the event text, then an empty string.
    val main = if (e.kind == "substitution") "${label(e.playerIn) ?: "?"} ⇄ ${label(e.playerOut) ?: "?"}"
    else label(e.player) ?: e.text ?: ""
    // For goals, the score part appears only when a home score exists, for example "2 - 1 · assist
    // Name". Any other kind gets an empty detail, so no second line is drawn.
    val detail = if (e.kind == "goal") {
        listOfNotNull(e.homeScore?.let { "$it - ${e.awayScore ?: 0}" }, label(e.assist1)?.let { "assist $it" }).joinToString(" · ")
    } else ""
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = if (e.isHome) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(e.minuteText, color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(44.dp))
        // Kinds other than these four show as their uppercased name.
        when (e.kind) {
            "goal" -> Text("⚽", fontSize = 13.sp)
            "yellow_card" -> CardRect(Color(0xFFFACC15))
            "red_card" -> CardRect(liveRed)
            "substitution" -> Text("⇄", color = emerald, fontSize = 13.sp)
            else -> Text(e.kind.uppercase(), color = textMuted, fontSize = 12.sp)
        }
        Spacer(Modifier.width(8.dp))
        Column {
            Text(main, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            if (detail.isNotBlank()) Text(detail, color = textMuted, fontSize = 12.sp)
        }
    }
}

@Composable
private fun H2HTab(h2h: H2HResponse?) {
    // Past meetings are converted with `toMatch()`. Their rows ignore taps.
    val matches = h2h?.matches.orEmpty().map { it.toMatch() }
    if (matches.isEmpty()) Empty("No previous meetings")
    else TabCard {
        matches.forEachIndexed { i, m ->
            if (i > 0) RowDivider()
            MatchRow(match = m, onClick = {})
        }
    }
}

@Composable
private fun StatsTab(stats: StatisticsResponse?) {
    // Index 0 is taken as home and index 1 as away. With fewer than two entries, the tab shows the
    // unavailable message and returns.
    val home = stats?.statistics?.getOrNull(0)
    val away = stats?.statistics?.getOrNull(1)
    if (home == null || away == null) {
        Empty("Statistics not available")
        return
    }
    TabCard {
        Row(Modifier.fillMaxWidth().padding(12.dp)) {
            Text(home.team?.name ?: "Home", color = emerald, fontSize = 13.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(away.team?.name ?: "Away", color = AwayBlue, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        // Rows follow the home list. The away value is matched by display name, and a missing one
        // becomes a default `StatItem`. Statistics only the away side has are not shown.
        for (item in home.statistics) {
            StatBar(item, away.statistics.firstOrNull { it.displayName == item.displayName } ?: StatItem())
        }
    }
}

/**
 * Away colour, used for the away team name and its share of each bar.
 */
private val AwayBlue = Color(0xFF3B82F6)

/** One statistic as paired bars: the home share in emerald, the away share in blue. */
@Composable
private fun StatBar(home: StatItem, away: StatItem) {
    // The home share is home / total, so 6 and 2 give 0.75. A total of 0 gives an even 0.5 split.
    val total = home.num + away.num
    val share = if (total > 0) (home.num / total).toFloat() else 0.5f
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        Row {
            Text(home.text, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(home.displayName ?: "", color = textMuted, fontSize = 12.sp, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
            Text(away.text, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Row(Modifier.fillMaxWidth().padding(top = 4.dp).height(6.dp).clip(RoundedCornerShape(3.dp)).background(border)) {
            // `Modifier.weight` needs a positive value, so a share of 0 or 1 skips the empty
            // side's box and the bar is drawn in one colour.
            if (share > 0f) Box(Modifier.weight(share).fillMaxHeight().background(emerald))
            if (share < 1f) Box(Modifier.weight(1f - share).fillMaxHeight().background(AwayBlue))
        }
    }
}
