/*
 * Writes the given odds choice's name into the shared pickedName state, so composables reading it
 * recompose.
 */
package com.zenletra.app.ui.match

import androidx.compose.runtime.MutableState

import com.zenletra.app.data.model.OddsSectionChoice

internal class PickOddsChoiceAction(
    private val item: OddsSectionChoice,
    private val pickedName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() { pickedName.value = item.name }
}
