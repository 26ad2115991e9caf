package com.zenletra.app.ui.standings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.BracketMatch

import java.util.HashMap

// One day of bracket matches, separated by dividers, inside a DayBox.
internal class WorldCupBracketWorldCupBracketClosure5x2x1x1(
    private val label: String,
    private val dayMatches: List<BracketMatch>,
    private val byBlock: HashMap<Int, BracketMatch>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        val label = label; val dayMatches = dayMatches; val byBlock = byBlock
        com.zenletra.app.ui.components.DayBox(label) {
            dayMatches.forEachIndexed { i, m ->
                if (i > 0) com.zenletra.app.ui.components.RowDivider()
                BracketRow(m, byBlock)
            }
        }
    }
}
