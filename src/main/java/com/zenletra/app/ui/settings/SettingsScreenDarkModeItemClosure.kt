package com.zenletra.app.ui.settings

import com.zenletra.app.ui.theme.ThemeController

internal object SettingsScreenDarkModeItemClosure : () -> Unit { override fun invoke() { ThemeController.toggle() } }
