/*
 * Shows league tables and a World Cup knockout bracket on one screen, switched by a row of chips.
 * League data comes from StandingsViewModel: a league chip calls selectLeague, and the body shows
 * a skeleton, an empty state or one card per group. Tapping a team row calls toggleTeam, and the
 * row whose key matches expandedTeamId shows the view model's recent matches under it. The bracket
 * is fetched directly from Repository while its chip is active, outside the view model.
 */
package com.zenletra.app.ui.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.BracketRound
import com.zenletra.app.data.model.StandingGroupDto
import com.zenletra.app.data.model.anyToString
import com.zenletra.app.ui.components.AppHeader
import com.zenletra.app.ui.components.Chip
import com.zenletra.app.ui.components.EmptyState
import com.zenletra.app.ui.components.MatchListSkeleton
import com.zenletra.app.ui.components.MatchRow
import com.zenletra.app.ui.components.RowDivider
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

/** League tables (one chip per league in [LEAGUES]) and, on its own chip, the World Cup knockout bracket. */
@Composable
fun StandingsScreen(vm: StandingsViewModel = viewModel()) {
    // rememberSaveable keeps the bracket-or-league choice across configuration changes and
    // saved-state restoration.
    var showBracket by rememberSaveable { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(bg)) {
        AppHeader("Standings", icon = Icons.Filled.Leaderboard)
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A league chip is selected only while the bracket is off and its code matches the
            // view model's selection, so a league chip and the World Cup chip are never
            // highlighted together. Tapping any league, even the current one, clears showBracket
            // first and returns to the tables.
            items(LEAGUES) { opt ->
                Chip(opt.name, !showBracket && opt.code == vm.selected.code) { showBracket = false; vm.selectLeague(opt) }
            }
            // This chip only sets the flag and leaves the view model's league selection untouched,
            // so going back to the tables shows the league chosen before.
            item { Chip("World Cup", showBracket) { showBracket = true } }
        }
        if (showBracket) {
            // produceState starts at null and runs the fetch when this branch enters composition,
            // and null is read as loading. The state is forgotten when the branch leaves, so
            // switching away from the bracket and back starts a new fetch.
            val rounds by produceState<List<BracketRound>?>(null) { value = Repository.bracket("WC", "") }
            // orEmpty hands WorldCupBracket an empty list while the fetch is still running.
            WorldCupBracket(rounds.orEmpty(), loading = rounds == null)
        } else when {
            // The skeleton shows only on a first load; if groups are already present while
            // loading, the existing tables stay on screen.
            vm.loading && vm.groups.isEmpty() -> MatchListSkeleton()
            // Reached once loading is over and no group came back.
            vm.groups.isEmpty() -> EmptyState("No standings yet", "Tables appear once the season starts")
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 16.dp)) {
                // A lone group is drawn with single = true, which hides its heading. Several
                // groups each show a heading when their name is set.
                if (vm.groups.size == 1) item { GroupTable(vm.groups[0], true, vm) }
                else items(vm.groups.size) { index -> GroupTable(vm.groups[index], false, vm) }
                // The legend is the list's last item and comes after the final table.
                item { Legend() }
            }
        }
    }
}

/** One group's table; tapping a team shows (or hides) its last five matches. [single]: the league has one table. */
@Composable
fun GroupTable(group: StandingGroupDto, single: Boolean, vm: StandingsViewModel) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(12.dp))
    ) {
        // Headings appear only for leagues with several groups, and only when the group name has
        // non-blank text.
        if (!single && !group.group.isNullOrBlank()) {
            Text(group.group, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 12.dp, top = 10.dp))
        }
        // The header reuses TableRow, so its labels line up with the fixed-width cells of the data
        // rows.
        TableRow("#", "Team", listOf("P", "W", "D", "L", "GD", "Pts"), textMuted)
        for (row in group.table) {
            RowDivider()
            // The expansion key is the team id as a string. It falls back to the team name when
            // anyToString returns null, and if both are null the row can never expand.
            val id = anyToString(row.team?.id) ?: row.team?.name
            // The whole row is clickable and passes the full row to the view model, which decides
            // what expandedTeamId becomes.
            Column(Modifier.fillMaxWidth().clickable { vm.toggleTeam(row) }) {
                // Cells run P, W, D, L, GD, Pts. Missing counts and points print as 0, and only a
                // positive goal difference gets a plus sign: gd 3 prints "+3", -2 prints "-2" and
                // 0 prints "0".
                TableRow(
                    "${row.position ?: ""}", row.team?.name ?: "-",
                    listOf(row.playedGames, row.won, row.draw, row.lost).map { "${it ?: 0}" } +
                        (if (row.gd > 0) "+${row.gd}" else "${row.gd}") + "${row.points ?: 0}",
                    textPrimary,
                )
            }
            // The id null check keeps rows without an id or name from matching when expandedTeamId
            // is also null.
            if (id != null && id == vm.expandedTeamId) {
                Text("Last 5 · ${vm.expandedTeamName}", color = textSecondary, fontSize = 12.sp,
                    fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 12.dp, top = 4.dp))
                // The progress bar takes precedence while teamMatchesLoading is true; otherwise
                // the matches or a no-matches note appear. The match rows here ignore taps.
                when {
                    vm.teamMatchesLoading -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(12.dp), color = emerald)
                    vm.teamMatches.isEmpty() -> Text("No recent matches", color = textMuted, fontSize = 12.sp,
                        modifier = Modifier.padding(12.dp))
                    else -> vm.teamMatches.forEach { m -> MatchRow(match = m, onClick = {}) }
                }
            }
        }
    }
}

/**
 * Lays out a 24 dp position cell, a team name that takes the leftover width and ellipsizes, then
 * fixed stat cells. Only the last cell is bold and 34 dp wide; the others are 28 dp. With six
 * cells that is 24 + 5×28 + 34 = 198 dp fixed, plus 24 dp of horizontal padding, and the rest of
 * the row goes to the team name.
 */
@Composable
private fun TableRow(position: String, team: String, cells: List<String>, color: Color) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)) {
        Cell(position, 24.dp, textMuted)
        Text(team, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1,
            overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        cells.forEachIndexed { i, c -> Cell(c, if (i == cells.lastIndex) 34.dp else 28.dp, color, i == cells.lastIndex) }
    }
}

/**
 * Fixed width and centred text keep each column aligned across rows. maxLines 1 keeps rows one
 * line tall, so a long value is cut at the cell width.
 */
@Composable
private fun Cell(text: String, width: Dp, color: Color, bold: Boolean = false) {
    Text(text, color = color, fontSize = 12.sp, textAlign = TextAlign.Center, maxLines = 1,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal, modifier = Modifier.width(width))
}

/**
 * Fixed key for the column abbreviations, plus the tap hint.
 */
@Composable
fun Legend() {
    Text(
        "P Played · W Won · D Drawn · L Lost · GD Goal difference · Pts Points\nTap a team to see its last five matches.",
        color = textMuted, fontSize = 12.sp, lineHeight = 17.sp,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
    )
}
