/*
 * A single shared action that switches the theme through ThemeController.toggle.
 */
package com.zenletra.app.ui.settings

import com.zenletra.app.ui.theme.ThemeController

internal object ToggleDarkModeAction : () -> Unit { override fun invoke() { ThemeController.toggle() } }
