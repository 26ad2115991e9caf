/*
 * Holds the state behind one match screen and keeps it current with coroutines started in
 * viewModelScope. At construction it seeds match from SelectedMatchHolder. It then loads the
 * stream at once, polls for one if kickoff is within half an hour, or skips it, and starts three
 * endless loops: score refresh, a per-minute live clock and odds polling. Tab data loads on demand
 * through loadTab, where the loaded set keeps a tab from being fetched again, and erroredTabs plus
 * tabLoading report progress and failure. Stream failover runs through onStreamError, selectServer
 * and onStreamReady, which share activeServer and streamAttempts.
 */
package com.zenletra.app.ui.match

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletra.app.data.FootballData
import com.zenletra.app.data.Repository
import com.zenletra.app.data.model.H2HResponse
import com.zenletra.app.data.model.InlineOdds
import com.zenletra.app.data.model.LineupsResponse
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.MatchEvent
import com.zenletra.app.data.model.OddsResponse
import com.zenletra.app.data.model.Referee
import com.zenletra.app.data.model.StatisticsResponse
import com.zenletra.app.data.model.StreamServer
import com.zenletra.app.data.model.anyToString
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MatchViewModel(internal val matchId: String) : ViewModel() {

    /**
     * Starts as whatever SelectedMatchHolder holds at construction; refreshScore and liveTick
     * replace it later.
     */
    var match by mutableStateOf(SelectedMatchHolder.match)
        private set
    var streamUrl by mutableStateOf<String?>(null)
        private set
    var headers by mutableStateOf<Map<String, String>?>(null)
        private set
    var servers by mutableStateOf<List<StreamServer>>(emptyList())
        private set
    var activeServer by mutableStateOf(0)
        private set
    var loadingStream by mutableStateOf(true)
        private set
    var streamError by mutableStateOf<String?>(null)
        private set
    var events by mutableStateOf<List<MatchEvent>>(emptyList())
        /**
         * Internal setters let code elsewhere in the module, such as the tab loaders built with
         * this view model, write the results.
         */
        internal set
    var h2h by mutableStateOf<H2HResponse?>(null)
        internal set
    var lineups by mutableStateOf<LineupsResponse?>(null)
        internal set
    var stats by mutableStateOf<StatisticsResponse?>(null)
        internal set
    var referee by mutableStateOf<Referee?>(null)
        private set
    var odds by mutableStateOf<OddsResponse?>(null)
        internal set
    var inlineOdds by mutableStateOf<InlineOdds?>(null)
        private set
    var jerseyByPlayerId by mutableStateOf<Map<String, String>>(emptyMap())
        internal set

    // lazy-loading state
    var tabLoading by mutableStateOf(false); private set
    /**
     * Names of tabs whose last load threw; a later successful load removes the name.
     */
    var erroredTabs by mutableStateOf<Set<String>>(emptySet()); private set
    var streamPolling by mutableStateOf(false); private set
    /**
     * Tab keys that are loaded or loading; they are added before launching, so a repeated loadTab
     * call starts no duplicate request.
     */
    private val loaded = mutableSetOf<String>()
    /**
     * Counts automatic failovers since the last onStreamReady, capping them at servers.size - 1.
     */
    private var streamAttempts = 0

    /**
     * loadingStream starts true, so only the live branch leaves it true until loadStream finishes.
     */
    init {
        val m = match
        if (m != null && m.isLive) {
            loadStream()
        } else if (m != null && m.isScheduled && isWithin30Min(m.startTime)) {
            loadingStream = false
            streamPolling = true
            startStreamPolling()
        } else {
            loadingStream = false
        }
        refreshScore()
        liveTick()
        loadOdds()
    }

    /**
     * Odds are requested under the external id when the match has one, otherwise under matchId.
     */
    internal val oddsId: String
        get() = match?.externalId ?: matchId

    /**
     * Tries each pattern in order, all read as UTC, and the first successful parse wins;
     * unparseable or blank input gives false.
     */
    private fun isWithin30Min(startTime: String?): Boolean {
        if (startTime.isNullOrBlank()) return false
        val formats = listOf(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
        )
        val millis = formats.firstNotNullOfOrNull { fmt ->
            runCatching {
                SimpleDateFormat(fmt, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(startTime)?.time
            }.getOrNull()
        } ?: return false
        val diff = millis - System.currentTimeMillis()
        // The window is 0 to 1,800,000 ms inclusive: a start 20 minutes ahead (1,200,000 ms)
        // passes, while one already past gives a negative diff and fails.
        return diff in 0..30 * 60_000L
    }

    /**
     * Waits before each request. The loop ends once streamUrl is set by any path, or when the
     * match turns live, which hands over to loadStream.
     */
    private fun startStreamPolling() {
        viewModelScope.launch {
            while (streamUrl == null) {
                delay(30_000)
                val s = Repository.stream(matchId)
                if (s.ok && !s.url.isNullOrBlank()) {
                    // Servers without a url are dropped, so selectServer never switches to an
                    // empty address.
                    servers = s.servers.filter { !it.url.isNullOrBlank() }
                    streamUrl = s.url
                    headers = s.headers
                    streamPolling = false
                    streamError = null
                    return@launch
                }
                val m = match
                if (m != null && m.isLive && streamUrl == null) { loadStream(); streamPolling = false; return@launch }
            }
        }
    }

    fun loadTab(tab: String) {
        when (tab) {
            "events" -> {
                // add returns false when the key is present, so a tab already loaded or loading
                // returns at once.
                if (!loaded.add("events")) return
                viewModelScope.launch {
                    try { withLoading(LoadEventsTab(this@MatchViewModel)); erroredTabs -= "events" }
                    catch (e: Exception) { erroredTabs += "events"; loaded.remove("events"); tabLoading = false }
                    // Referee and jersey failures are swallowed and never mark the tab as errored.
                    runCatching { referee = Repository.referee(matchId) }
                    // Fill jersey numbers from the lineups if they are not known yet
                    if (jerseyByPlayerId.isEmpty()) {
                        runCatching {
                            val lu = Repository.lineups(matchId)
                            jerseyByPlayerId = buildJerseyMap(lu)
                            // Lineups fetched here are reused and the tab is marked loaded, so
                            // opening it later makes no second request.
                            if (lineups == null) {
                                lineups = lu
                                loaded.add("lineups")
                            }
                        }
                    }
                }
            }
            "h2h" -> { if (loaded.add("h2h")) viewModelScope.launch { loadGuarded("h2h", LoadH2hTab(this@MatchViewModel)) } }
            "odds" -> { if (loaded.add("odds")) viewModelScope.launch { loadGuarded("odds", LoadOddsTab(this@MatchViewModel)) } }
            "stats" -> { if (loaded.add("stats")) viewModelScope.launch { loadGuarded("stats", LoadStatsTab(this@MatchViewModel)) } }
            "lineups" -> {
                if (!loaded.add("lineups")) return
                viewModelScope.launch {
                    loadGuarded("lineups", LoadLineupsTab(this@MatchViewModel))
                }
            }
        }
    }

    private suspend fun loadGuarded(tab: String, block: suspend () -> Unit) {
        try { withLoading(GuardedLoad(block)); erroredTabs -= tab }
        catch (e: Exception) { erroredTabs += tab; loaded.remove(tab); tabLoading = false }
    }

    /**
     * Clearing the mark first makes loadTab fetch again, even after a success.
     */
    fun reloadTab(tab: String) { loaded.remove(tab); loadTab(tab) }

    /**
     * Not wrapped in try/finally, so every caller resets tabLoading itself on failure.
     */
    private suspend fun withLoading(block: suspend () -> Unit) {
        tabLoading = true
        block()
        tabLoading = false
    }

    /**
     * Maps player id to shirt number from both teams. Players without an id or number are skipped,
     * and a duplicate id keeps the later team's number.
     */
    internal fun buildJerseyMap(lu: LineupsResponse): Map<String, String> {
        val map = HashMap<String, String>()
        for (team in listOfNotNull(lu.homeTeam, lu.awayTeam)) {
            for (p in team.players) {
                val id = anyToString(p.player?.id)
                val num = p.number
                if (!id.isNullOrBlank() && num.isNotBlank()) map[id] = num
            }
        }
        return map
    }

    private fun loadStream() {
        viewModelScope.launch {
            loadingStream = true
            streamError = null
            val s = Repository.stream(matchId)
            if (s.ok && !s.url.isNullOrBlank()) {
                servers = s.servers.filter { !it.url.isNullOrBlank() }
                streamUrl = s.url
                headers = s.headers
            } else streamError = s.error ?: "Stream not available yet"
            loadingStream = false
        }
    }

    /**
     * Polls every 60 s while live and every 5 minutes otherwise. A failed or empty response leaves
     * the previous odds and inlineOdds in place.
     */
    private fun loadOdds() {
        viewModelScope.launch {
            while (true) {
                val r = Repository.odds(oddsId)
                if (r.ok && r.markets.isNotEmpty()) {
                    odds = r
                    // Takes the first 1X2 market that is full-time or has no period.
                    val m1x2 = r.markets.firstOrNull { it.marketGroup == "1X2" && (it.marketPeriod == "Full-time" || it.marketPeriod.isNullOrBlank()) }
                    if (m1x2 != null && m1x2.choices.size >= 3) {
                        val c1 = m1x2.choices.firstOrNull { it.name == "1" }
                        val cx = m1x2.choices.firstOrNull { it.name == "X" }
                        val c2 = m1x2.choices.firstOrNull { it.name == "2" }
                        if (c1 != null && cx != null && c2 != null) {
                            // A missing change counts as 0.0, and inlineOdds is only set when all
                            // three choices are present.
                            inlineOdds = InlineOdds(c1.decimalOdds, cx.decimalOdds, c2.decimalOdds, c1.change ?: 0.0, cx.change ?: 0.0, c2.change ?: 0.0)
                        }
                    }
                }
                val delayMs = if (match?.isLive == true) 60_000L else 300_000L
                delay(delayMs)
            }
        }
    }

    fun selectServer(index: Int) {
        val s = servers.getOrNull(index) ?: return
        activeServer = index
        streamUrl = s.url
        // Keeps the current headers when the chosen server has none.
        headers = s.header ?: headers
    }

    fun onStreamError() {
        // With three servers and active 0, errors move to 1, then 2, then stop, because
        // streamAttempts has reached 2; wrapping uses modulo.
        if (servers.size > 1 && streamAttempts < servers.size - 1) {
            streamAttempts++
            selectServer((activeServer + 1) % servers.size)
        }
    }

    fun onStreamReady() { streamAttempts = 0 }

    /**
     * Fetches the whole "all" list every 30 s and swaps in the entry with this id; if none
     * matches, the current match stays.
     */
    private fun refreshScore() {
        viewModelScope.launch {
            while (true) {
                delay(30_000)
                val all = Repository.matches("all")
                val updated = all.firstOrNull { it.id == matchId }
                if (updated != null) match = updated
            }
        }
    }

    /**
     * Each minute, for a match whose status is "live", it retries the stream if none is loaded or
     * loading. It also advances elapsed by one locally, so elapsed 45 becomes 46 and is labelled
     * with period 2, since only 45 and below count as period 1.
     */
    private fun liveTick() {
        viewModelScope.launch {
            while (true) {
                delay(60_000)
                match?.let { m ->
                    if (m.status == "live") {
                        if (streamUrl == null && !loadingStream) loadStream()
                        val elapsed = m.elapsed
                        if (elapsed != null) {
                            val mins = elapsed + 1
                            match = m.copy(
                                elapsed = mins,
                                statusLabel = FootballData.formatLiveMinute(mins, if (mins <= 45) 1 else 2, m.statusLabel),
                            )
                        }
                    }
                }
            }
        }
    }
}
