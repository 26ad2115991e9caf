package com.zenletra.app.ui.match

import androidx.compose.runtime.MutableState

/**
 * Input "12,5€" becomes "125".
 */
internal class UpdateStakeAction(
    private val stake: MutableState<String>,
) : (String) -> Unit {
    // Keeps only digits and the decimal point
    override fun invoke(it: String) { stake.value = it.filter { c -> c.isDigit() || c == '.' } }
}
