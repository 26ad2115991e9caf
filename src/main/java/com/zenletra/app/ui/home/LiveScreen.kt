/*
 * Builds the Live tab: a header, a banner, and a pull-to-refresh list of live matches followed by
 * upcoming matches. All data comes from HomeViewModel. Live matches are reordered through
 * FootballData.sortHotFirst and shown as LiveMatchCard items. Upcoming matches are bucketed first
 * by date label and then by league, and each league becomes one LiveLeagueGroup of UpcomingRow
 * entries. The pull indicator and the view model's isRefreshing flag are kept in step by two
 * effects, so the spinner stops only when the view model reports the refresh is done.
 */
package com.zenletra.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.zenletra.app.ads.BannerAd
import com.zenletra.app.data.FootballData
import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.components.AppHeader
import com.zenletra.app.ui.components.EmptyState
import com.zenletra.app.ui.components.MatchListSkeleton
import com.zenletra.app.ui.components.MatchOddsMini
import com.zenletra.app.ui.components.TeamLogo
import com.zenletra.app.ui.components.formatKickoff
import com.zenletra.app.ui.components.matchDateLabel
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.surfaceVariant
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary
import java.util.Locale
import kotlin.random.Random

@Composable
fun LiveScreen(onMatchClick: (Match) -> Unit, vm: HomeViewModel = viewModel()) {
    // Sorting runs on every recomposition, and this sorted list is the one used for the header
    // count, the empty checks and the cards.
    val live = FootballData.sortHotFirst(vm.live)
    val upcoming = vm.upcoming

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(bg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header's refresh button and the pull gesture both end in vm.refresh, so either one
        // drives the same isRefreshing flag that stops the pull indicator.
        AppHeader(
            title        = "Live",
            liveCount    = live.size,
            onRefresh    = { vm.refresh() },
            icon         = Icons.Filled.LiveTv
        )

        BannerAd("live-banner")

        // Pull-to-refresh
        val pullState = rememberPullToRefreshState()
        // The effect is only in composition while the pull state is refreshing, so vm.refresh runs
        // once per pull; the constant key keeps it from restarting on later recompositions.
        if (pullState.isRefreshing) {
            LaunchedEffect(true) { vm.refresh() }
        }
        // Keyed on vm.isRefreshing, so it reruns on every change of that flag. It calls endRefresh
        // whenever the flag is false, including on first composition, which does nothing harmful
        // because no pull is active then.
        LaunchedEffect(vm.isRefreshing) {
            if (!vm.isRefreshing) pullState.endRefresh()
        }

        // The nested scroll connection lets the list's overscroll feed the pull gesture. It sits
        // on the Box, so it also covers the skeleton and empty states.
        Box(modifier = Modifier.fillMaxSize().nestedScroll(pullState.nestedScrollConnection)) {
            // The skeleton shows only on a first load with nothing to show. Once either list has
            // items, a later reload keeps the old list on screen instead of flashing the skeleton.
            if (vm.loading && live.isEmpty() && upcoming.isEmpty()) {
                MatchListSkeleton()
            } else if (live.isEmpty() && upcoming.isEmpty()) {
                EmptyState("No matches", "Check back soon")
            } else {
                // Group upcoming matches by date label, keeping insertion order
                val dayGroups = remember(upcoming) {
                    // A LinkedHashMap keeps labels in first-seen order. For example, upcoming [A
                    // today, B tomorrow, C today] becomes {today: [A, C], tomorrow: [B]}, so
                    // section order follows the view model's ordering of upcoming. The remember
                    // key means regrouping happens only when the upcoming list instance changes.
                    val map = LinkedHashMap<String, MutableList<Match>>()
                    upcoming.forEach { m ->
                        val label = matchDateLabel(m.startTime)
                        map.getOrPut(label) { ArrayList() }.add(m)
                    }
                    map
                }

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Live section header + cards
                    if (live.isNotEmpty()) {
                        // Fixed string keys must not clash with the match keys produced by
                        // LiveMatchItemKey or with the day and league keys below.
                        item(key = "live_header") {
                            Text("Live", color = liveRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                        // Item keys let the lazy list keep each card's state, including its
                        // remembered viewer text, when the sorted order changes.
                        items(live, key = LiveMatchItemKey) { item ->
                            LiveMatchCard(match = item, onClick = LiveMatchClickAction(onMatchClick, item))
                        }
                    }

                    // Upcoming grouped by date-header then league box
                    if (upcoming.isNotEmpty()) {
                        // Each date produces one header item followed by one item per league. Lazy
                        // list keys must be unique, and they are here because map keys are
                        // distinct within their maps.
                        dayGroups.forEach { (dateLabel, dayMatches) ->
                            // Date header
                            item(key = "day_header_$dateLabel") {
                                // The date label is upper-cased with Locale.ROOT so the result
                                // does not depend on the device language. The top gap is dropped
                                // when no live section sits above the first date header.
                                Text(
                                    dateLabel.uppercase(Locale.ROOT),
                                    color = textSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(top = (if (live.isEmpty()) 0 else 12).dp, bottom = 4.dp)
                                )
                            }
                            // League group boxes
                            val byLeague = LinkedHashMap<String, MutableList<Match>>()
                            // Unlike dayGroups, this league grouping is not remembered, so it is
                            // rebuilt every time the list content is built. It preserves
                            // first-seen league order within the day.
                            dayMatches.forEach { m ->
                                byLeague.getOrPut(m.league) { ArrayList() }.add(m)
                            }
                            byLeague.forEach { (leagueName, leagueMatches) ->
                                item(key = "league_${dateLabel}_${leagueName}") {
                                    // The league logo comes from the first match of the group
                                    // only. Groups are never empty here because each entry was
                                    // created by adding a match.
                                    LiveLeagueGroup(
                                        league       = leagueName,
                                        leagueLogo   = leagueMatches.firstOrNull()?.leagueLogo,
                                        matches      = leagueMatches,
                                        onMatchClick = { m -> onMatchClick(m) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The indicator is composed only while the user is pulling or a refresh is active.
            // Because it is the last child of the Box, it draws on top of the list at the top
            // center.
            if (pullState.progress > 0f || pullState.isRefreshing) {
                PullToRefreshContainer(pullState, Modifier.align(Alignment.TopCenter))
            }
        }
    }
}

// Rounded box with a league header followed by its upcoming match rows
@Composable
internal fun LiveLeagueGroup(
    league: String,
    leagueLogo: String?,
    matches: List<Match>,
    onMatchClick: (Match) -> Unit
) {
    // The clip and the border share one 14.dp shape, so the header's variant background is clipped
    // to the same rounded corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(14.dp))
    ) {
        // League header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceVariant)
                .padding(horizontal = 14.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null or blank logo skips both the image and its spacer, leaving the league name
            // flush left.
            if (!leagueLogo.isNullOrBlank()) {
                coil.compose.AsyncImage(leagueLogo, null, Modifier.size(16.dp))
                Spacer(Modifier.width(8.dp))
            }
            Text(league, color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        // Match rows separated by thin dividers
        matches.forEachIndexed { idx, m ->
            if (idx > 0) Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(1.dp).background(border))
            // A divider is drawn before every row except the first, so n rows get n-1 dividers.
            // Each row's click passes that row's own match.
            UpcomingRow(match = m, onClick = { onMatchClick(m) })
        }
    }
}

// Home vs away with kickoff time between the teams, venue below, then mini odds
@Composable
private fun UpcomingRow(match: Match, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 10.dp)
    ) {
        // Both team names take weight 1f, so they split the leftover width equally around the
        // kickoff column. That keeps the time centered and lets long names ellipsize.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Home: logo + name
            TeamLogo(match.homeLogo, match.homeTeam)
            Spacer(Modifier.width(6.dp))
            Text(match.homeTeam, color = textPrimary, fontWeight = FontWeight.SemiBold,
                fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
            // Center: kickoff time + VS
            Column(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(formatKickoff(match.startTime), color = emerald, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                Text("VS", color = textMuted, fontWeight = FontWeight.Bold, fontSize = 12.sp)
            }
            Text(match.awayTeam, color = textPrimary, fontWeight = FontWeight.SemiBold,
                fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.End,
                modifier = Modifier.weight(1f))
            Spacer(Modifier.width(6.dp))
            // Away: logo
            TeamLogo(match.awayLogo, match.awayTeam)
        }
        // Venue, centered below the teams
        if (!match.venue.isNullOrBlank()) {
            // The venue line appears only when venue is non-null and not blank.
            Text(match.venue, color = textMuted, fontSize = 12.sp,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp), textAlign = TextAlign.Center)
        }
        // The odds widget is keyed by externalId when present, falling back to the internal id.
        MatchOddsMini(match.externalId ?: match.id)
    }
}

// Card for a match in progress: live badge, viewers, score and a watch button
@Composable
internal fun LiveMatchCard(match: Match, onClick: () -> Unit) {
    // Viewer text is seeded from the match id's hash, so the same id always yields the same value
    // across recompositions and launches. nextDouble(2.0, 15.0) gives a value in [2.0, 15.0),
    // formatted with one decimal: 7.34 becomes "7.3K".
    val viewers = remember(match.id) {
        val r = Random(match.id.hashCode())
        "%.1fK".format(r.nextDouble(2.0, 15.0))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(14.dp))
            .clickable { onClick() },
        verticalAlignment = Alignment.Top
    ) {
        // The accent bar has a fixed 160.dp height rather than matching the card content, and it
        // sits at the top because the row aligns to Top.
        Box(Modifier.width(4.dp).height(160.dp).background(emerald))
        Column(modifier = Modifier.weight(1f).padding(12.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier.clip(RoundedCornerShape(14.dp))
                    .background(liveRed)
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Text("LIVE", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
                }
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Filled.Visibility, null, Modifier.size(11.dp), tint = textMuted)
                Spacer(Modifier.width(3.dp))
                Text(viewers, color = textMuted, fontSize = 12.sp)
                // The weighted spacer pushes the league logo and name to the right end of the
                // badge row.
                Spacer(Modifier.weight(1f))
                if (!match.leagueLogo.isNullOrBlank()) {
                    coil.compose.AsyncImage(match.leagueLogo, null, Modifier.size(13.dp))
                    Spacer(Modifier.width(4.dp))
                }
                Text(match.league, color = textSecondary, fontSize = 12.sp,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    TeamLogoLarge(match.homeLogo, match.homeTeam)
                    Spacer(Modifier.height(4.dp))
                    Text(match.homeTeam, color = textPrimary, fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                Column(modifier = Modifier.padding(horizontal = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Missing scores show as 0, so a match with no score yet reads "0 - 0".
                    val hs = match.homeScore ?: 0; val aws = match.awayScore ?: 0
                    Text("$hs - $aws", color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 24.sp)
                    // A blank minute falls back to the text "LIVE".
                    Text(if (match.minute.isNotBlank()) match.minute else "LIVE",
                        color = liveRed, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    Spacer(Modifier.height(5.dp))
                    // The watch button has its own clickable calling the same onClick. The inner
                    // clickable takes the tap, so a press on the button triggers onClick once, not
                    // twice. Its 48.dp height gives a larger touch target than the 8.dp icon
                    // alone.
                    Row(modifier = Modifier.clip(RoundedCornerShape(14.dp))
                        .background(emerald)
                        .clickable { onClick() }
                        .height(48.dp)
                        .padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.PlayArrow, null, Modifier.size(8.dp), tint = Color.White)
                        Spacer(Modifier.width(2.dp))
                        Text("WATCH", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    TeamLogoLarge(match.awayLogo, match.awayTeam)
                    Spacer(Modifier.height(4.dp))
                    Text(match.awayTeam, color = textPrimary, fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

@Composable
private fun TeamLogoLarge(logo: String?, name: String) {
    // With no usable logo URL, a 40.dp circle shows the first two characters of the name,
    // upper-cased: "Arsenal" becomes "AR". A one-letter name shows one letter, and an empty name
    // leaves the circle blank.
    if (!logo.isNullOrBlank())
        // Unlike the smaller images above, the team name is passed as the image's content
        // description.
        coil.compose.AsyncImage(logo, name, Modifier.size(40.dp))
    else
        Box(modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFF2A3142)),
            contentAlignment = Alignment.Center) {
            Text(name.take(2).uppercase(), color = textSecondary, fontWeight = FontWeight.Bold, fontSize = 13.sp)
        }
}
