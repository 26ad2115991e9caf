/*
 * Holds one ad entry. Every field has a default, so an ad missing any field still constructs; the
 * optional fields stay null when absent.
 */
package com.zenletra.app.data.model

data class MobileAd(
    val id: String = "",
    val type: String = "",
    val name: String = "",
    val imageUrl: String = "",
    val linkUrl: String? = null,
    val placement: String? = null,
    val position: String? = null,
    val posXPct: Double? = null,
    val posYPct: Double? = null,
    val sizePct: Double? = null,
    val frequencyMinutes: Int? = null,
    val skipAfterSeconds: Int? = null,
    val durationSeconds: Int? = null,
    val weight: Int? = null,
)
