/*
 * Sets the shared int state to the index captured at construction.
 */
package com.zenletra.app.ui.match

import androidx.compose.runtime.MutableIntState

internal class SelectOddsTabAction(
    private val i: Int,
    private val state: MutableIntState,
) : () -> Unit {
    override fun invoke() { state.intValue = i }
}
