/*
 * Works out which football fixtures from different feeds are the same match, keeps one copy of
 * each, filters and ranks them, and formats the live minute. Team names become alphanumeric keys
 * with an alias table. sameFixture accepts a shared id, or matching teams in either home/away
 * order plus kickoffs within tolerance. dedupeMatches uses sameFixture to choose one copy per
 * fixture, ranked by status, then a data score, then a fixed key. All shared state is read-only
 * lookup tables in one object, so calls can come in any order.
 */
package com.zenletra.app.data

import com.zenletra.app.data.model.Match
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object FootballData {

    // Treat two fixtures as the same only when kickoff times are no more than 15 minutes apart.
    private const val FIXTURE_KICKOFF_TOLERANCE_MS = 15 * 60 * 1000L

    // Spelling differences that are not removed by simply stripping
    // punctuation (for example "United States" vs "USA").
    private val TEAM_ALIAS = mapOf(
        "unitedstates" to "usa",
        "usa" to "usa",
        "korearepublic" to "southkorea",
        "southkorea" to "southkorea",
        "bosniaandherzegovina" to "bosnia",
        "bosniaherzegovina" to "bosnia",
        "czechrepublic" to "czech",
        "czechia" to "czech"
    )

    /**
     * Null becomes empty; letters are lowercased, then everything outside a-z and 0-9 is dropped,
     * so "Bosnia & Herzegovina" gives "bosniaherzegovina" and non-ASCII letters vanish ("München"
     * gives "mnchen").
     */
    fun normTeam(s: String?): String =
        (s ?: "").lowercase().replace(Regex("[^a-z0-9]"), "")

    fun teamKey(name: String?): String {
        val key = normTeam(name)
        // The alias lookup runs on the normalized key, and keys not in the table pass through
        // unchanged.
        return TEAM_ALIAS[key] ?: key
    }

    fun sameTeam(a: String?, b: String?): Boolean {
        val ta = teamKey(a)
        val tb = teamKey(b)
        // Empty keys are rejected first because String.contains of an empty string is true for
        // every string.
        if (ta.isEmpty() || tb.isEmpty()) return false
        // Containment is accepted as well as equality, so "arsenal" matches "arsenalfc", while
        // "manutd" and "manchesterunited" still do not match.
        return ta == tb || ta.contains(tb) || tb.contains(ta)
    }

    private val STATUS_RANK = mapOf("halftime" to 3, "live" to 3, "finished" to 2, "scheduled" to 1)

    /**
     * Null or unknown statuses rank 0, below "scheduled"; halftime and live tie at the top.
     */
    private fun rankOf(s: String?): Int = STATUS_RANK[s?.lowercase(Locale.US) ?: ""] ?: 0

    /**
     * Trimmed, non-blank id and externalId. Overlap counts across both fields, so one match's id
     * equal to another's externalId is enough.
     */
    private fun identities(m: Match): Set<String> =
        listOf(m.id, m.externalId).mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }.toSet()

    private val KICKOFF_FORMATS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss"
    )

    private val KICKOFF_OFFSET_WITH_COLON = Regex("[+-]\\d{2}:\\d{2}$")
    private val KICKOFF_OFFSET_COMPACT = Regex("[+-]\\d{4}$")

    /**
     * Returns epoch milliseconds, or null when the text fits neither format exactly.
     */
    private fun parseKickoff(startTime: String?): Long? {
        val raw = startTime?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // Fractions longer than three digits are cut to milliseconds, e.g. ".123456Z" becomes
        // ".123Z".
        val cleaned = raw.replace(Regex("(\\.\\d{3})\\d+"), "$1")

        // A trailing "Z" is dropped and parsed in UTC; numeric offsets are parsed with the "Z" pattern.
        val hasOffset: Boolean
        // "+02:00" loses its colon to become "+0200", the form the "Z" pattern letter parses. Text
        // without any zone is read as UTC.
        val candidate = when {
            cleaned.endsWith("Z", ignoreCase = true) -> {
                hasOffset = false
                cleaned.dropLast(1)
            }
            KICKOFF_OFFSET_WITH_COLON.containsMatchIn(cleaned) -> {
                hasOffset = true
                cleaned.removeRange(cleaned.length - 3, cleaned.length - 2)
            }
            KICKOFF_OFFSET_COMPACT.containsMatchIn(cleaned) -> {
                hasOffset = true
                cleaned
            }
            else -> {
                hasOffset = false
                cleaned
            }
        }

        // The millisecond form is tried first. Non-lenient parsing plus the check that
        // ParsePosition reached the end rejects trailing text or impossible dates.
        for (format in KICKOFF_FORMATS) {
            val parser = SimpleDateFormat(if (hasOffset) "${format}Z" else format, Locale.US).apply {
                isLenient = false
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val position = ParsePosition(0)
            val parsed = parser.parse(candidate, position)
            if (parsed != null && position.index == candidate.length) return parsed.time
        }
        return null
    }

    fun sameFixture(a: Match, b: Match): Boolean {
        if (identities(a).intersect(identities(b)).isNotEmpty()) return true

        val direct = sameTeam(a.homeTeam, b.homeTeam) && sameTeam(a.awayTeam, b.awayTeam)
        val swapped = sameTeam(a.homeTeam, b.awayTeam) && sameTeam(a.awayTeam, b.homeTeam)
        // The swapped check accepts feeds that list the same pairing with home and away reversed.
        if (!direct && !swapped) return false

        // Without two valid event times we cannot safely distinguish the same
        // pairing across two genuinely separate fixtures.
        val firstKickoff = parseKickoff(a.startTime) ?: return false
        val secondKickoff = parseKickoff(b.startTime) ?: return false
        // 18:00 against 18:15 differs by exactly 900000 ms and matches; 18:16 does not.
        return abs(firstKickoff - secondKickoff) <= FIXTURE_KICKOFF_TOLERANCE_MS
    }

    /**
     * Team keys are sorted so home/away order does not change the key; the day is the first ten
     * characters of the raw startTime, the date part of an ISO timestamp.
     */
    fun fixtureKey(m: Match): String {
        val day = (m.startTime ?: "").take(10)
        return listOf(teamKey(m.homeTeam), teamKey(m.awayTeam)).sorted().joinToString("|") + "|" + day
    }

    /**
     * Weights set the tie-break: a stream URL alone scores 8, the same as minute, elapsed and both
     * scores together.
     */
    private fun usefulDataScore(m: Match): Int {
        var score = 0
        if (!m.streamUrl.isNullOrBlank()) score += 8
        if (m.minute.isNotBlank()) score += 4
        if (m.elapsed != null) score += 2
        if (m.homeScore != null) score += 1
        if (m.awayScore != null) score += 1
        if (!m.externalId.isNullOrBlank()) score += 1
        return score
    }

    /**
     * Built only from the match's own fields, so comparing two of these keys gives the same answer
     * whatever order the matches arrive in.
     */
    private fun stableRepresentationKey(m: Match): String =
        listOf(
            m.externalId.orEmpty(),
            m.id,
            m.status.lowercase(Locale.US),
            m.startTime.orEmpty(),
            teamKey(m.homeTeam),
            teamKey(m.awayTeam)
        ).joinToString("|")

    /**
     * Status rank decides first: a live entry without a stream beats a scheduled one with a stream
     * (3 > 1). The data score and then the key only settle ties.
     */
    private fun isBetterRepresentation(candidate: Match, current: Match): Boolean {
        val candidateRank = rankOf(candidate.status)
        val currentRank = rankOf(current.status)
        if (candidateRank != currentRank) return candidateRank > currentRank

        val candidateDataScore = usefulDataScore(candidate)
        val currentDataScore = usefulDataScore(current)
        if (candidateDataScore != currentDataScore) return candidateDataScore > currentDataScore

        // Final tie-breaker independent of incoming order.
        return stableRepresentationKey(candidate) < stableRepresentationKey(current)
    }

    /**
     * Entries with a blank team name are skipped. Each match is checked against the kept list in
     * order. A better duplicate replaces the kept entry in place, so output order follows each
     * fixture's first appearance.
     */
    fun dedupeMatches(matches: List<Match>): List<Match> {
        val out = mutableListOf<Match>()
        for (m in matches) {
            if (m.homeTeam.isBlank() || m.awayTeam.isBlank()) continue
            val idx = out.indexOfFirst { existing -> sameFixture(existing, m) }
            if (idx < 0) out.add(m) else if (isBetterRepresentation(m, out[idx])) out[idx] = m
        }
        return out
    }

    private val HOT_LEAGUES = listOf(
        "premier league", "english premier league", "la liga",
        "bundesliga", "serie a", "ligue 1",
        "champions league", "uefa champions league",
        "europa league", "conference league",
        "fa cup", "efl cup", "carabao", "copa del rey", "dfb pokal",
        "coppa italia", "coupe de france",
        "world cup", "world championship"
    )

    private val HOT_TEAMS = listOf(
        "brazil", "argentina", "france", "england", "germany", "spain", "portugal",
        "netherlands", "belgium", "italy", "croatia", "mexico", "usa", "canada",
        "uruguay", "colombia", "south korea", "japan", "morocco", "senegal",
        "qatar", "switzerland",
        "chelsea", "manchester united", "man united", "man utd", "liverpool",
        "arsenal", "manchester city", "man city", "tottenham", "spurs", "newcastle",
        "west ham", "aston villa", "real madrid", "barcelona", "atletico madrid",
        "bayern", "borussia dortmund", "bayer leverkusen", "juventus", "ac milan",
        "inter", "roma", "napoli", "paris saint-germain", "psg",
        "al nassr", "al hilal", "inter miami"
    )

    /**
     * Lower scores are hotter. For "UEFA Champions League", the first list entry it contains is
     * "champions league" at index 6, so with a listed team it scores 6 and without one 106. A
     * listed team alone scores 200, anything else 999. Teams match by substring, so "inter" hits
     * any name containing it.
     */
    fun hotScore(m: Match): Int {
        val h = m.homeTeam.lowercase(); val a = m.awayTeam.lowercase()
        val lg = m.league.lowercase()
        val leagueIdx = HOT_LEAGUES.indexOfFirst { lg.contains(it) }
        val hasHotTeam = HOT_TEAMS.any { h.contains(it) || a.contains(it) }
        return when {
            leagueIdx >= 0 && hasHotTeam -> leagueIdx
            leagueIdx >= 0 -> 100 + leagueIdx
            hasHotTeam -> 200
            else -> 999
        }
    }

    /**
     * sortedBy is stable, so matches with equal scores keep their input order.
     */
    fun sortHotFirst(matches: List<Match>): List<Match> = matches.sortedBy { hotScore(it) }

    private val ALLOWED_LEAGUES = listOf(
        "premier league", "english premier",
        "la liga",
        "bundesliga",
        "serie a",
        "ligue 1",
        "champions league", "uefa champions",
        "europa league", "uefa europa",
        "conference league", "uefa conference",
        "uefa super cup",
        "fa cup",
        "efl cup", "carabao", "league cup",
        "copa del rey",
        "dfb pokal",
        "coppa italia",
        "coupe de france",
        "community shield", "supercopa", "supercoppa",
        "world cup", "world championship",
        "uefa nations league", "nations league",
        "copa america",
        "uefa euro", "euro",
        "afc asian cup", "asian cup",
        "africa cup of nations", "afcon",
        "club world cup",
        "mls", "major league soccer",
        "saudi pro league", "saudi professional",
        "afc", "sea games", "asean", "aff"
    )

    private val BLOCKED_TERMS = listOf(
        "u16", "u17", "u18", "u19", "u20", "u21", "u23",
        "women", "girls", "youth", "reserve",
        "friendly", "qualifying", "qualification", "preliminary"
    )

    /**
     * Blocked terms win over allowed ones, so "Premier League U21" is rejected. Short entries such
     * as "euro" and "afc" match inside longer names.
     */
    fun isAllowedLeague(league: String?): Boolean {
        val lg = (league ?: "").lowercase()
        if (lg.isBlank()) return false
        if (BLOCKED_TERMS.any { lg.contains(it) }) return false
        return ALLOWED_LEAGUES.any { lg.contains(it) }
    }

    /**
     * Penalty or shootout labels return "PEN" before any minute handling.
     */
    fun formatLiveMinute(elapsed: Int?, half: Int?, statusLabel: String? = null): String {
        val s = statusLabel?.lowercase() ?: ""
        if (s.contains("penalt") || s.contains("shootout")) return "PEN"
        if (s.contains("extra")) {
            return if (elapsed != null && elapsed > 0) {
                // An extra-time elapsed value under 90 gets 90 added, so 15 shows "ET 105'"; 95
                // stays "ET 95'".
                val display = if (elapsed < 90) elapsed + 90 else elapsed
                "ET $display'"
            } else "ET"
        }
        if (elapsed == null || elapsed <= 0) return ""
        return when {
            // Past 90, stoppage time shows as added minutes: 93 gives "90+3'".
            elapsed > 90 -> "90+${elapsed - 90}'"
            // In the first half, 46 to 50 show as "45+1'" to "45+5'"; 51 shows plainly as "51'".
            half == 1 && elapsed > 45 && elapsed <= 50 -> "45+${elapsed - 45}'"
            else -> "$elapsed'"
        }
    }
}
