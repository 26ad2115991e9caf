package com.zenletra.app.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.Match

/** Item content for one day "box" in the grouped list. */
internal class MatchCardGroupedDayBoxListClosure1x1x1(
    private val label: String,
    private val dayMatches: List<Match>,
    private val onMatchClick: (Match) -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        DayBox(label = label) {
            val onClick = onMatchClick
            dayMatches.forEachIndexed { index, m ->
                // Separator drawn at the top of every row after the first, so only
                // one exists between any two rows in the day box.
                if (index > 0) RowDivider()
                MatchRow(match = m, onClick = { onClick(m) })
            }
        }
    }
}
