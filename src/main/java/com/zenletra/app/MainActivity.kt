/*
 * Starts the app's Compose UI behind a splash screen, then renders AppRoot inside SportLiveTheme
 * while keeping the system bar icon style matched to the current dark-mode flag.
 */
package com.zenletra.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsControllerCompat
import com.zenletra.app.ui.AppRoot
import com.zenletra.app.ui.theme.SportLiveTheme
import com.zenletra.app.ui.theme.ThemeController

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate, the order the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContent {
            // Follow the user's theme so the status / navigation bar icons stay
            // legible on any background.
            val dark = ThemeController.isDarkMode()
            val view = LocalView.current
            // Runs after each successful recomposition, so a dark-mode change re-applies the bar
            // appearance.
            SideEffect {
                val insetsController = WindowInsetsControllerCompat(window, view)
                // Light bar appearance means dark icons, so it is enabled only when the theme is
                // not dark.
                insetsController.isAppearanceLightStatusBars = !dark
                insetsController.isAppearanceLightNavigationBars = !dark
            }
            SportLiveTheme { AppRoot() }
        }
    }
}
