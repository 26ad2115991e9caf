/*
 * Shows a per-league leaderboard of top scorers and assist leaders, driven by
 * PlayerStatsViewModel. PlayersScreen reads the model's selected league, loading flag, scorer and
 * assist lists and liveNow flag, and calls selectLeague when a chip is tapped. StatBox takes the
 * first twenty players of a list and finds their largest stat value, which PlayerRow uses to scale
 * each row's progress bar. RankBadge colours ranks one to three. Rows load player photos, team
 * flags or crests over the network with Coil's AsyncImage.
 */
package com.zenletra.app.ui.scores

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.zenletra.app.data.countryFlagUrl
import com.zenletra.app.data.model.PlayerStat
import com.zenletra.app.data.model.anyToString
import com.zenletra.app.ui.components.EmptyState
import com.zenletra.app.ui.components.MatchListSkeleton
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.Border
import com.zenletra.app.ui.theme.CrestBackground
import com.zenletra.app.ui.theme.Emerald
import com.zenletra.app.ui.theme.Surface
import com.zenletra.app.ui.theme.TextMuted
import com.zenletra.app.ui.theme.TextPrimary
import com.zenletra.app.ui.theme.TextSecondary

// ── Player Stats Screen — top scorers & assist leaders ─────────────────────
private val POSITION_LABEL = mapOf("F" to "FWD", "M" to "MID", "D" to "DEF", "G" to "GK")
/**
 * Assists use this colour for the section title, the value and the bar, and goals use Emerald.
 */
private val AccentBlue = Color(0xFF3B82F6)

/**
 * viewModel() supplies the default model scoped to the current ViewModelStoreOwner, so callers
 * normally pass nothing.
 */
@Composable
fun PlayersScreen(model: PlayerStatsViewModel = viewModel()) {
    Column(Modifier.fillMaxSize()) {
        // League selector.
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Chips are laid out by index with no keys, so each chip's identity follows its
            // position in STAT_LEAGUES.
            items(STAT_LEAGUES.size) { index ->
                val league = STAT_LEAGUES[index]
                // A chip counts as selected when its id matches, so an equal league held in a
                // different instance still highlights.
                val selected = league.id == model.selected.id
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) Emerald else Surface)
                        .clickable { model.selectLeague(league) }
                        .defaultMinSize(minHeight = AppSizes.minTouchTarget)
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                ) {
                    Text(
                        league.name,
                        color = if (selected) Color.White else TextSecondary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            }
        }

        when {
            // Loading is checked first, so six skeleton rows replace the lists even when earlier
            // data is still held.
            model.loading -> MatchListSkeleton(6)
            // The empty state shows only when both lists are empty. If just one list has data,
            // only that section renders.
            model.scorers.isEmpty() && model.assists.isEmpty() ->
                EmptyState("No player stats yet", "Scorers & assists appear once matches are played")
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
                // Each item has a fixed string key, so the LazyColumn keeps item identity when the
                // live hint or a section appears or disappears.
                if (model.liveNow) item(key = "live_hint") {
                    SectionTitle("Stats update live during matches")
                }
                if (model.scorers.isNotEmpty()) {
                    item(key = "h_scorers") { SectionTitle("Top scorers", Emerald) }
                    // Each list is a single lazy item, so StatBox composes all of its rows, up to
                    // twenty, at once.
                    item(key = "scorers") { StatBox(model.scorers, "goals") }
                }
                if (model.assists.isNotEmpty()) {
                    item(key = "h_assists") { SectionTitle("Assist leaders", AccentBlue) }
                    item(key = "assists") { StatBox(model.assists, "assists") }
                }
            }
        }
    }
}

@Composable
private fun StatBox(players: List<PlayerStat>, kind: String) {
    // The scale comes from the same twenty players that are drawn, and a missing stat counts as 0.
    // Goals [5, 3, 0] give max 5. An empty or all-zero list gives 0, which is raised to 1 so the
    // division in PlayerRow never divides by zero.
    val max = (players.take(20).maxOfOrNull { (if (kind == "goals") it.statistics?.goals else it.statistics?.assists) ?: 0 } ?: 0).coerceAtLeast(1)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp)).background(Surface),
    ) {
        // Rank is the position in the list plus one. Players with equal values still get distinct
        // ranks, and no sorting happens here.
        players.take(20).forEachIndexed { index, p ->
            if (index > 0) Box(Modifier.fillMaxWidth().padding(start = 56.dp).background(Border).size(1.dp))
            PlayerRow(index + 1, p, kind, max)
        }
    }
}

@Composable
private fun PlayerRow(rank: Int, p: PlayerStat, kind: String, max: Int) {
    val accent = if (kind == "goals") Emerald else AccentBlue
    val value = if (kind == "goals") p.statistics?.goals ?: 0 else p.statistics?.assists ?: 0
    val apps = p.statistics?.appearances
    // The bar fraction is value/max clamped to [0.06, 1]. With value 3 and max 5 it is 0.6. A
    // value of 0 becomes 0.06, so a sliver still shows.
    val pct = (value.toFloat() / max).coerceIn(0.06f, 1f)

    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        RankBadge(rank)
        Spacer(Modifier.width(8.dp))

        // Player photo with the jersey number overlaid.
        val playerId = anyToString(p.player?.id)
        // The shirt number is used only when the jersey number converts to null.
        val number = anyToString(p.player?.jerseyNumber) ?: anyToString(p.player?.shirtNumber)
        Box(contentAlignment = Alignment.BottomStart) {
            // A missing or blank id draws a same-size placeholder circle, so the row layout does
            // not shift.
            if (!playerId.isNullOrBlank()) {
                AsyncImage(
                    model = "https://api.matchcenter.example/matches/players/$playerId/photo",
                    contentDescription = null,
                    modifier = Modifier.size(36.dp).clip(CircleShape).background(CrestBackground),
                    contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                )
            } else {
                Box(Modifier.size(36.dp).clip(CircleShape).background(CrestBackground))
            }
            if (!number.isNullOrBlank()) {
                // The negative x and positive y offset push the number badge slightly out past the
                // photo's bottom-start corner.
                Box(
                    Modifier.offset((-2).dp, 2.dp).size(15.dp).clip(CircleShape)
                        .background(Color(0xFF6B7280)).border(1.dp, Color.Black, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The font shrinks as digits increase so the number fits the 15dp circle: "7"
                    // gets 8sp, "10" gets 7sp and "100" gets 5.5sp.
                    val numberSize = when {
                        number.length > 2 -> 5.5.sp
                        number.length == 2 -> 7.sp
                        else -> 8.sp
                    }
                    // Setting lineHeight to the font size, turning off font padding and shifting
                    // up half a dp keep the glyph centred in the tiny circle.
                    Text(
                        number,
                        color = Color.White,
                        fontSize = numberSize,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = numberSize,
                        softWrap = false,
                        maxLines = 1,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                        modifier = Modifier.offset(y = (-0.5).dp),
                    )
                }
            }
        }
        Spacer(Modifier.width(10.dp))

        // weight(1f) gives this column the width left between the photo and the value, so long
        // names ellipsize instead of pushing the value out of view.
        Column(Modifier.weight(1f)) {
            Text(p.player?.name ?: "-", color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                // Only the codes F, M, D and G map to a label. Any other or null position hides
                // both the chip and its spacer.
                val pos = POSITION_LABEL[p.player?.position]
                if (pos != null) {
                    Box(
                        Modifier.clip(RoundedCornerShape(12.dp)).background(CrestBackground).padding(horizontal = 4.dp, vertical = 1.dp),
                    ) { Text(pos, color = TextMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold) }
                    Spacer(Modifier.width(5.dp))
                }
                val teamName = p.team?.name
                // A flag from the team name is preferred. If there is none, a crest built from the
                // team id is used, and if the id is blank nothing is drawn.
                val flag = countryFlagUrl(teamName)
                if (flag != null) {
                    AsyncImage(
                        model = flag,
                        contentDescription = teamName,
                        modifier = Modifier.size(20.dp, 14.dp).clip(RoundedCornerShape(12.dp)),
                        contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                    )
                } else {
                    val crest = anyToString(p.team?.id)
                    if (!crest.isNullOrBlank())
                        AsyncImage(model = "https://matchcenter.example/logos/$crest.png",
                            contentDescription = teamName, modifier = Modifier.size(16.dp))
                }
            }
            Spacer(Modifier.height(4.dp))
            // The track spans 60% of the column width, and the inner bar fills the fraction pct of
            // that track.
            Box(
                Modifier.fillMaxWidth(0.6f).height(3.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color(0x14FFFFFF)),
            ) {
                Box(Modifier.fillMaxWidth(pct).fillMaxHeight().clip(RoundedCornerShape(12.dp))
                    .background(accent))
            }
        }

        Spacer(Modifier.width(8.dp))
        Column(horizontalAlignment = Alignment.End) {
            Text("$value", color = accent, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            // Appearances show only when known and positive, so null or 0 shows nothing.
            if (apps != null && apps > 0) Text("$apps apps", color = TextMuted, fontSize = 12.sp)
        }
    }
}

@Composable
private fun RankBadge(rank: Int) {
    // Only ranks one to three get their own colours. Every other rank falls back to
    // CrestBackground with muted text.
    val rankBg = when (rank) {
        1 -> Color(0xFFEAB308)
        2 -> Color(0xFF9CA3AF)
        3 -> Color(0xFFEA580C)
        else -> null
    }
    Box(
        Modifier.size(24.dp).clip(CircleShape).background(rankBg ?: CrestBackground),
        contentAlignment = Alignment.Center,
    ) {
        // Coloured badges use dark text and plain badges use TextMuted, so the number stays
        // legible on both backgrounds.
        Text("$rank", color = if (rankBg != null) Color(0xFF1A1F2B) else TextMuted,
            fontSize = 12.sp, fontWeight = FontWeight.Black)
    }
}
