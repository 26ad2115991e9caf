/*
 * Holds one match's teams, scores, status and penalty counts, and derives status flags, the
 * current half and a penalty-score label from those fields.
 */
package com.zenletra.app.data.model

data class Match(
    val id: String,
    val externalId: String? = null,
    val homeTeam: String,
    val awayTeam: String,
    val homeLogo: String?,
    val awayLogo: String?,
    val homeScore: Int?,
    val awayScore: Int?,
    val status: String,           // "live" | "halftime" | "scheduled" | "finished"
    val league: String,
    val leagueLogo: String?,
    val startTime: String?,
    val streamUrl: String?,
    val minute: String,
    val elapsed: Int? = null,
    val statusLabel: String? = null,
    val penaltyHome: Int? = null,
    val penaltyAway: Int? = null,
    val homeContenders: List<Contender>? = null,
    val awayContenders: List<Contender>? = null,
    val venue: String? = null,
) {
    /**
     * A halftime match also counts as live, so isLive and isScheduled never both hold for the same
     * status.
     */
    val isLive: Boolean get() = status == "live" || status == "halftime"
    val isFinished: Boolean get() = status == "finished"
    val isScheduled: Boolean get() = status == "scheduled"
    /**
     * Elapsed 45 gives half 1 and 46 gives half 2; a null elapsed gives null.
     */
    val half: Int? get() = elapsed?.let { if (it <= 45) 1 else 2 }
    /**
     * Both penalty counts must be set: 4 and 3 give "(4-3 pen)", while either one null gives null.
     */
    val penaltyLabel: String? get() =
        if (penaltyHome != null && penaltyAway != null) "($penaltyHome-$penaltyAway pen)" else null
}
