package com.zenletra.app.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenletra.app.data.FootballData
import com.zenletra.app.data.Repository
import com.zenletra.app.data.live.LiveSocket
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.NewsArticle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    var loading by mutableStateOf(true)
        private set
    var isRefreshing by mutableStateOf(false)
        private set
    var matches by mutableStateOf<List<Match>>(emptyList())
        private set
    /** Recent results from the scores window (45 days back to tomorrow), sorted descending. */
    var recentResults by mutableStateOf<List<Match>>(emptyList())
        private set
    var news by mutableStateOf<List<NewsArticle>>(emptyList())
        private set

    /**
     * Matches seen live this session, each stamped with the last time they were observed live.
     * Keeps a match in [live] for a grace window after it stops being reported live.
     */
    private val liveCache = mutableListOf<Pair<Match, Long>>()
    internal val LIVE_GRACE_MS = 8 * 60 * 1000L

    init {
        startAutoRefresh()
        loadRecent()
        loadNews()
    }

    /** `matches` with the WebSocket's freshest live scores patched in. */
    private val patched: List<Match>
        get() = FootballData.dedupeMatches(
            matches.map { LiveSocket.applyTo(it) }
        )

    private fun hasStream(m: Match): Boolean = !m.streamUrl.isNullOrBlank()

    /** Remember any freshly-seen live match; similarly forget any that have cleanly finished. */
    private fun recordLive(list: List<Match>) {
        val now = System.currentTimeMillis()
        for (m in list) {
            if (m.isFinished) {
                liveCache.removeAll { FootballData.sameFixture(it.first, m) }
            } else if (m.isLive) {
                val i = liveCache.indexOfFirst { FootballData.sameFixture(it.first, m) }
                if (i >= 0) liveCache[i] = m to now else liveCache.add(m to now)
            }
        }
        liveCache.removeAll { now - it.second >= LIVE_GRACE_MS }
    }

    /**
     * "Live Now": matches flagged live, plus scheduled matches that already have a stream url.
     * Scheduled matches with NO stream belong in [upcoming]. A match seen live recently lingers
     * for the grace window (grace cache) so it doesn't vanish the moment it stops being reported live.
     */
    val live: List<Match>
        get() {
            val now = System.currentTimeMillis()
            val base = patched
            val fromBase = base.filter { it.isLive || (it.isScheduled && hasStream(it)) }
            val grace =
                liveCache.filter { (m, ts) -> now - ts < LIVE_GRACE_MS && fromBase.none { FootballData.sameFixture(it, m) } }.map { it.first }
            return FootballData.dedupeMatches(fromBase + grace)
        }

    /** Scheduled matches without a stream; never shows fixtures that are already in [live]. */
    val upcoming: List<Match>
        get() {
            val liveNow = live
            return patched
                .filter { it.isScheduled && !hasStream(it) }
                .filter { s -> liveNow.none { FootballData.sameFixture(it, s) } }
        }

    /** Scheduled matches whose **LOCAL** time start "today" (calendar day on the device). */
    val todayUpcoming: List<Match> get() = upcomingOnOffset(0)

    /** Scheduled matches whose **LOCAL** time start "tomorrow" (next calendar day). */
    val tomorrowUpcoming: List<Match> get() = upcomingOnOffset(1)

    /** Shared helper —— offsetDays = 0 today 1 tomorrow. */
    private fun upcomingOnOffset(offsetDays: Int): List<Match> {
        val target = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, offsetDays) }
        val dayFmt = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = java.util.TimeZone.getDefault() }
        val targetDay = dayFmt.format(target.time)
        fun ms(iso: String?): java.util.Date? = runCatching {
            java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                .apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
                .parse(iso.orEmpty().take(19))
        }.getOrNull()
        return upcoming.mapNotNull { m -> ms(m.startTime)?.let { m to it } }
            .filter { dayFmt.format(it.second) == targetDay }
            .map { it.first }
    }

    /** Every live or scheduled match, live ones first, then by start time. */
    val fixtures: List<Match>
        get() = patched.filter { it.isLive || it.isScheduled }
            .sortedWith(compareByDescending<Match> { it.isLive }.thenBy { it.startTime })

    private fun loadNews() {
        viewModelScope.launch {
            while (true) {   // re-poll so the news stays fresh
                val n = Repository.news(6)
                if (n.isNotEmpty()) news = n
                delay(5 * 60_000)
            }
        }
    }

    /**
     * Poll every 15s for match updates. Keeps the last good snapshot when a poll
     * comes back empty, unless nothing has been loaded yet.
     */
    private fun startAutoRefresh() {
        viewModelScope.launch {
            while (true) {
                val next = Repository.matches("all")
                if (next.isNotEmpty() || matches.isEmpty()) matches = next
                recordLive(patched)
                loading = false
                delay(15_000)
            }
        }
    }

    /** Recently-finished results — refreshed every minute. */
    private fun loadRecent() {
        viewModelScope.launch {
            while (true) {
                val next = Repository.scores(dateStr(-45), dateStr(1)).sortedByDescending { it.startTime }
                if (next.isNotEmpty()) recentResults = next
                delay(60_000)
            }
        }
    }

    /** Re-fetch recent results once (fast) — used by the manual Refresh. */
    private fun reloadRecentOnce() {
        viewModelScope.launch {
            val next = Repository.scores(dateStr(-45), dateStr(1)).sortedByDescending { it.startTime }
            if (next.isNotEmpty()) recentResults = next
        }
    }

    /** Manual refresh — pull the live fixtures fresh, plus recent results + news in the background. */
    fun refresh() {
        viewModelScope.launch {
            isRefreshing = true
            val next = Repository.matches("all")
            if (next.isNotEmpty()) matches = next
            recordLive(patched)
            isRefreshing = false
        }
        reloadRecentOnce()
        viewModelScope.launch {
            val n = Repository.news(6)
            if (n.isNotEmpty()) news = n
        }
    }

    private fun dateStr(offsetDays: Int): String {
        val c = java.util.Calendar.getInstance()
        c.add(java.util.Calendar.DAY_OF_YEAR, offsetDays)
        return java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.time)
    }
}
