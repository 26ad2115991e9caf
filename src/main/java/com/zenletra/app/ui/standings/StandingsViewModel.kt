/*
 * Holds the Compose state for a league standings screen: a polling coroutine reloads the selected
 * league's table, and tapping a row expands that team and loads its recent matches. All state is
 * written only by this view model and read by the UI.
 */
package com.zenletra.app.ui.standings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.StandingGroupDto
import com.zenletra.app.data.model.StandingRowDto
import com.zenletra.app.data.model.anyToString
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The first entry is the league selected on start.
 */
val LEAGUES = listOf(
    LeagueOpt("PL",  "Premier League", ""),
    LeagueOpt("PD",  "La Liga",        ""),
    LeagueOpt("BL1", "Bundesliga",     ""),
    LeagueOpt("SA",  "Serie A",        ""),
    LeagueOpt("FL1", "Ligue 1",        "")
)

class StandingsViewModel : ViewModel() {
    private var refreshJob: Job? = null

    var selected by mutableStateOf(LEAGUES[0]); private set
    var groups by mutableStateOf<List<StandingGroupDto>>(emptyList()); private set
    var loading by mutableStateOf(true); private set

    var expandedTeamId by mutableStateOf<String?>(null); private set
    var expandedTeamName by mutableStateOf(""); private set
    var teamMatches by mutableStateOf<List<Match>>(emptyList()); private set
    var teamMatchesLoading by mutableStateOf(false); private set

    init { startRefresh() }

    fun selectLeague(opt: LeagueOpt) {
        // Picking the current league again does nothing, so polling is not restarted.
        if (opt.code == selected.code) return
        selected = opt
        expandedTeamId = null
        // Clearing groups lets the next fetch replace the table even if it comes back empty.
        groups = emptyList()
        startRefresh()
    }

    fun toggleTeam(row: StandingRowDto) {
        // A team without an id is keyed by its name; with neither, the tap is ignored.
        val id = anyToString(row.team?.id) ?: row.team?.name ?: return
        // Tapping the expanded row again collapses it.
        if (expandedTeamId == id) { expandedTeamId = null; return }
        expandedTeamId = id
        expandedTeamName = row.team?.name ?: ""
        val teamName = row.team?.name ?: return
        val teamId = anyToString(row.team?.id) ?: ""
        viewModelScope.launch {
            teamMatchesLoading = true
            teamMatches = emptyList()
            val matches = Repository.last5(teamId, teamName)
            // Drops the result if the user has since collapsed the row or expanded another team.
            if (expandedTeamId != id) return@launch
            teamMatches = matches
            teamMatchesLoading = false
        }
    }

    private fun startRefresh() {
        // Cancels the previous loop so only one league is polled at a time.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            loading = true
            var first = true
            while (true) {
                val fresh = Repository.standings(selected.code, selected.season)
                // An empty result keeps the table already shown, e.g. after a failed fetch, rather
                // than blanking it.
                if (fresh.isNotEmpty() || groups.isEmpty()) groups = fresh
                // Only the first fetch clears loading, so later polls refresh silently.
                if (first) { loading = false; first = false }
                // Retry sooner while there is nothing to show
                delay(if (groups.isEmpty()) 10_000L else 90_000L)
            }
        }
    }
}
