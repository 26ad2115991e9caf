/*
 * Holds one match incident with every field nullable or defaulted, so partial data still builds an
 * instance. Computed properties fold the type strings into a few kinds and format the clock,
 * recomputed on each read.
 */
package com.zenletra.app.data.model

data class MatchEvent(
    val id: Any? = null,
    val incidentType: String? = null,
    val incidentClass: String? = null,
    val time: Int? = null,
    val addedTime: Int? = null,
    val player: EventPlayer? = null,
    val assist1: EventPlayer? = null,
    val playerIn: EventPlayer? = null,
    val playerOut: EventPlayer? = null,
    val text: String? = null,
    val isHome: Boolean = false,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
) {
    /**
     * "goal" | "yellow_card" | "red_card" | "substitution" | "var" | raw type.
     */
    val kind: String
        get() = when {
            incidentType == "goal" || incidentType == "penalty" || incidentType == "ownGoal" -> "goal"
            // A card with no class falls through to the raw type "card"; any class other than
            // "red" counts as yellow.
            incidentType == "card" && incidentClass != null ->
                if (incidentClass == "red") "red_card" else "yellow_card"
            incidentType == "yellowCard" -> "yellow_card"
            incidentType == "redCard" -> "red_card"
            incidentType == "substitution" -> "substitution"
            incidentType == "varDecision" -> "var"
            else -> incidentType ?: ""
        }

    /** "34'" / "45+2'" */
    val minuteText: String
        get() {
            // With no time the result is empty, even if added time is set.
            val t = time ?: return ""
            // Added time shows only from 1 to 899: time 45 with addedTime 2 gives "45+2'", while 0
            // or 900 gives "45'".
            return if ((addedTime ?: 0) > 0 && (addedTime ?: 0) < 900) "$t+$addedTime'" else "$t'"
        }

    /** True for period markers and injury-time markers, which are not regular events. */
    val isPeriod: Boolean get() = incidentType == "period" || incidentType == "injuryTime"
}
