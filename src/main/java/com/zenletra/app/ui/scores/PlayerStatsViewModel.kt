/*
 * Holds the selected league's top scorers and assists as Compose state and keeps reloading them in
 * a loop inside viewModelScope. Construction starts the loop, and picking another league clears
 * both lists and restarts it. Each pass fetches the stats, then checks whether any live match
 * belongs to that league to choose a 45-second or 3-minute pause. loading turns false only after
 * the first fetch of each loop.
 */
package com.zenletra.app.ui.scores

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.PlayerStat
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Ligues proposées pour les top buteurs & passeurs. */
val STAT_LEAGUES = listOf(
    StatLeague("17", "Premier League", ""),
    StatLeague("8", "La Liga", ""),
    StatLeague("35", "Bundesliga", ""),
    StatLeague("23", "Serie A", ""),
    StatLeague("34", "Ligue 1", ""),
)

class PlayerStatsViewModel : ViewModel() {
    var selected by mutableStateOf(STAT_LEAGUES[0]); private set
    var scorers by mutableStateOf<List<PlayerStat>>(emptyList()); private set
    var assists by mutableStateOf<List<PlayerStat>>(emptyList()); private set
    var loading by mutableStateOf(true); private set
    /** true quand un match de cette ligue est en direct → rafraîchissement rapide (temps réel) */
    var liveNow by mutableStateOf(false); private set
    private var refreshJob: Job? = null

    init { startRefresh() }

    fun selectLeague(l: StatLeague) {
        // Reselecting the current league does nothing, so the running loop and its lists are kept.
        if (l.id == selected.id) return
        selected = l; scorers = emptyList(); assists = emptyList(); startRefresh()
    }

    /// Rafraîchissement auto : 45 s si la ligue a un match live, 3 min sinon
    private fun startRefresh() {
        // Cancelling first stops an earlier loop from overwriting the state with another league's
        // results.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            loading = true
            var first = true
            while (true) {
                val s = Repository.stats(selected.id, selected.season)
                scorers = s.topScorers; assists = s.topAssists
                if (first) { loading = false; first = false }
                // ligue en direct ? via les matches live
                val live = try {
                    // Any failure of the match lookup counts as not live, which gives the slower
                    // 3-minute refresh.
                    Repository.matches("all").any { it.isLive && leagueMatches(it.league, selected.name) }
                } catch (_: Throwable) { false }
                liveNow = live
                delay(if (live) 45_000L else 180_000L)
            }
        }
    }

    // Lowercases, then drops every character outside a-z and 0-9, e.g. "Serie A" becomes "seriea".
    private fun normalizeLeague(s: String) = s.lowercase().replace("[^a-z0-9]".toRegex(), "")
    private fun leagueMatches(matchLeague: String, selectedName: String): Boolean {
        val a = normalizeLeague(matchLeague); val b = normalizeLeague(selectedName)
        // Containment in either direction lets "Premier League" match "English Premier League",
        // and an empty name never matches.
        return a.isNotEmpty() && b.isNotEmpty() && (a.contains(b) || b.contains(a))
    }
}
