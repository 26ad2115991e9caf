/*
 * Holds the dark or light choice as Compose state, saves it in SharedPreferences, and derives the
 * theme-dependent colours from it. Colour tokens are getters that call pick on every read, so
 * composables that use them recompose when ThemeController changes the flag. Until init runs, the
 * flag stays at its dark default and changes are not saved.
 */
package com.zenletra.app.ui.theme

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Dark / light choice: Compose state (read while composing), kept in SharedPreferences. */
object ThemeController {
    /**
     * Null until init; while it is null, applyDarkMode changes only the in-memory state.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Starts dark, and dark is also the fallback when no value was saved.
     */
    private val dark = mutableStateOf(true)

    fun init(context: Context) {
        prefs = context.getSharedPreferences("slhd_settings", Context.MODE_PRIVATE)
        dark.value = prefs?.getBoolean("dark_mode", true) ?: true
    }

    fun isDarkMode(): Boolean = dark.value

    fun applyDarkMode(enabled: Boolean) {
        dark.value = enabled
        // The state changes before the write, so the UI switches at once; apply writes the
        // preference asynchronously.
        prefs?.edit()?.putBoolean("dark_mode", enabled)?.apply()
    }

    fun toggle() = applyDarkMode(!isDarkMode())
}

/**
 * Reading the Compose state here subscribes any composable that reads a token to theme changes.
 */
private fun pick(dark: Long, light: Long) = Color(if (ThemeController.isDarkMode()) dark else light)

// Colour tokens follow the dark flag.
val bg: Color get() = pick(0xFF0B0F14, 0xFFF4F6F8)
val surface: Color get() = pick(0xFF141A22, 0xFFFFFFFF)
val surfaceVariant: Color get() = pick(0xFF1B232D, 0xFFEEF1F4)
val surfaceRaised: Color get() = pick(0xFF212A35, 0xFFE5E9EE)
val border: Color get() = pick(0xFF262F3B, 0xFFDDE2E8)
val textPrimary: Color get() = pick(0xFFF1F5F9, 0xFF0F172A)
val textSecondary: Color get() = pick(0xFFA7B0BE, 0xFF475569)
val textMuted: Color get() = pick(0xFF6B7685, 0xFF7C8796)
val crestBackground: Color get() = pick(0xFF2A3142, 0xFFE2E8F0)
/**
 * These three accents stay the same in both modes.
 */
val emerald = Color(0xFF10B981)
val liveRed = Color(0xFFEF4444)
val pitchGreen = Color(0xFF22C55E)

object AppSpacing {
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
}

object AppSizes {
    val appBarHeight = 56.dp
    val minTouchTarget = 48.dp
    val cardRadius = 14.dp
}

@Composable
fun SportLiveTheme(content: @Composable () -> Unit) {
    // Both schemes receive the same tokens, which already follow the flag. The modes differ only
    // in the Material defaults for the roles not set here.
    val colors = if (ThemeController.isDarkMode())
        darkColorScheme(primary = emerald, background = bg, surface = surface, onBackground = textPrimary, onSurface = textPrimary)
    else lightColorScheme(primary = emerald, background = bg, surface = surface, onBackground = textPrimary, onSurface = textPrimary)
    MaterialTheme(colorScheme = colors, content = content)
}
