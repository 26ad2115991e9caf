/*
 * Pairs a success flag with ads grouped by type and as a flat list.
 */
package com.zenletra.app.data.model

data class MobileAdsResponse(
    val ok: Boolean = false,
    val byType: Map<String, List<MobileAd>>? = null,
    val ads: List<MobileAd>? = null,
)
