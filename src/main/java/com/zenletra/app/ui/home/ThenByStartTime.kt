/*
 * Wraps a comparator and breaks its ties by ascending startTime.
 */
package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

class ThenByStartTime(
    private val base: Comparator<Match>
) : Comparator<Match> {
    override fun compare(a: Match, b: Match): Int {
        val baseResult = base.compare(a, b)
        // Null start times become "" and sort first; ordering is by string comparison.
        return if (baseResult != 0) baseResult
        else (a.startTime ?: "").compareTo(b.startTime ?: "")
    }
}
