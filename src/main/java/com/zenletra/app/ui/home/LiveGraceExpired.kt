/*
 * True when a pair's timestamp lies more than LIVE_GRACE_MS before now.
 */
package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

internal class LiveGraceExpired(
    private val now: Long,
    private val model: HomeViewModel
) : (Pair<Match, Long>) -> Boolean {
    /**
     * The check is strict, so an age exactly equal to the grace period is not expired.
     */
    override fun invoke(pair: Pair<Match, Long>): Boolean =
        now - pair.second > model.LIVE_GRACE_MS
}
