package com.zenletra.app.ui.scores

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textSecondary

// One league chip in the league row; the selected league is highlighted.
internal class PlayersScreenPlayersScreenClosure1x1x1(private val vm: PlayerStatsViewModel) :
    @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) { val league = STAT_LEAGUES[index]
                    val selected = league.id == vm.selected.id
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (selected) emerald else surface)
                            .clickable { vm.selectLeague(league) }
                            .defaultMinSize(minHeight = 48.dp)
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    ) {
                        Text(
                            league.name,
                            color = if (selected) Color.White else textSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                    } }
}
