/*
 * Orders matches by isLive in descending order; equal values tie.
 */
package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

// Live matches first.
class LiveFirst : Comparator<Match> {
    /**
     * Swapped operands reverse the natural order.
     */
    override fun compare(a: Match, b: Match): Int = b.isLive.compareTo(a.isLive)
}
