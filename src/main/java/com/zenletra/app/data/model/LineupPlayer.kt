package com.zenletra.app.data.model

/** One player of a lineup; [events] are his goals, assists, cards and substitutions. */
data class LineupPlayer(
    val player: PlayerRef? = null,
    val substitute: Boolean = false,
    val events: List<PlayerEventRaw> = emptyList()
) {
    /**
     * Never null: falls back to an empty string whenever anyToString returns null.
     */
    val number: String get() = anyToString(player?.jerseyNumber) ?: ""
}
