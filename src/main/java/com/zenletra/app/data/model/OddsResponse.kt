/*
 * Odds markets for one match; marketsCount is stored apart from markets.
 */
package com.zenletra.app.data.model

data class OddsResponse(
    val ok: Boolean = false,
    val matchId: String? = null,
    val isLive: Boolean = false,
    val marketsCount: Int = 0,
    val markets: List<OddsMarket> = emptyList()
)
