/*
 * Holds one raw missing-player entry and derives display fields from its nullable player
 * reference, substituting placeholders when data is absent.
 */
package com.zenletra.app.data.model

data class MissingPlayerRaw(
    val player: PlayerRef? = null,
    val type: String? = null,
    val reason: String? = null,
    val description: String? = null,
) {
    val name: String get() = player?.shortName ?: player?.name ?: "?"
    val pos: String get() = player?.position ?: ""
    val alpha2: String? get() = player?.country?.alpha2
    /**
     * A null type counts as not doubtful; "Doubtful" also matches.
     */
    val doubtful: Boolean get() = (type ?: "").equals("doubtful", ignoreCase = true)
    val number: String get() = anyToString(player?.jerseyNumber) ?: ""
    val photoId: String? get() = anyToString(player?.id)
    /**
     * Prefers reason, using description only when reason is null.
     */
    val note: String? get() = reason ?: description
}
