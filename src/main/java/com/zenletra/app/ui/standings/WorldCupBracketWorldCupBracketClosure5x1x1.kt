package com.zenletra.app.ui.standings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenletra.app.data.model.BracketRound
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textSecondary

// Round chip in the bracket's round selector; tapping it selects that round.
internal class WorldCupBracketWorldCupBracketClosure5x1x1(
    private val rounds: List<BracketRound>,
    private val picked: MutableIntState
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val chips = rounds; val r = chips[index]
        val active = index == picked.intValue
        val name = r.name ?: ""
        val onPick = remember(picked, index) { { picked.intValue = index } }
        Box(Modifier.clip(RectangleShape)
            .background(if (active) emerald else surface)
            .clickable(onClick = onPick)
            .padding(horizontal = 14.dp, vertical = 8.dp)) {
            Text(SHORT[name] ?: name, color = if (active) Color.White else textSecondary,
                fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
