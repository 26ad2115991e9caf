package com.zenletra.app.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.theme.textSecondary

import java.util.Locale

internal class LiveScreenLiveScreenClosure1x4x1x3x1(
    private val dayLabel: String,
    private val live: List<Match>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = dayLabel.uppercase(Locale.ROOT),
            modifier = Modifier.padding(top = (if (live.isEmpty()) 0 else 12).dp, bottom = 4.dp),
            color = textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
