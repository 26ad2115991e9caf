package com.zenletra.app.ui.home

import com.zenletra.app.data.model.Match

// Newest start time first; a missing start time counts as "".
class NewestFirst : Comparator<Match> {
    /**
     * Descending string order, so a match with no start time sorts after all dated ones.
     */
    override fun compare(a: Match, b: Match): Int =
        (b.startTime ?: "").compareTo(a.startTime ?: "")
}
