package com.zenletra.app.ui.match

import androidx.compose.runtime.MutableIntState

internal class OddsTabOddsTabClosure4x2x1x1x1(
    private val i: Int,
    private val state: MutableIntState,
) : () -> Unit {
    override fun invoke() { state.intValue = i }
}
