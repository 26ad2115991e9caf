/*
 * Renders the app's settings page in Jetpack Compose: a logo block, then an appearance section, a
 * community section and an about section, followed by footer text. Each section is a SettingsGroup
 * card holding rows built by SettingsItem or DarkModeItem, with ItemDivider lines between them.
 * Each row pairs a SettingIcon tile with a text column. The dark mode row reads ThemeController
 * when it composes and writes back through its switch. openTelegram and openExternal build view
 * intents, and openExternal launches only URIs that pass validatedHttpsUri.
 */
package com.zenletra.app.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Facebook
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.zenletra.app.R
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.ui.components.AppHeader
import com.zenletra.app.ui.components.SectionHeader
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.AppSpacing
import com.zenletra.app.ui.theme.ThemeController
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.pitchGreen
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.surfaceVariant
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

@Composable
fun SettingsScreen() {
    // Captured here because the click lambdas and action objects run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Read once per composition. websiteUrl becomes a subtitle, and the same config object is
    // handed to every community action.
    val config = AppConfigController.current

    Column(modifier = Modifier.fillMaxSize().background(bg)) {
        AppHeader(title = "Settings", icon = Icons.Filled.Settings)
        // Only this inner column scrolls, so the header stays pinned. The bottom padding comes
        // after verticalScroll, so it is part of the scrolled content and is reached only at the
        // end of the list.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(bottom = AppSpacing.xl),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = AppSpacing.xl),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The null content description leaves the image out of accessibility, since the
                // app name text below already labels the block.
                Image(
                    painter = painterResource(R.drawable.ic_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(18.dp)),
                    contentScale = ContentScale.Fit,
                )
                Spacer(Modifier.height(AppSpacing.sm))
                Text("Sport Live HD", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text("Live scores and streaming", color = textSecondary, fontSize = 13.sp)
            }

            SectionHeader("Appearance")
            SettingsGroup {
                DarkModeItem()
            }

            SectionHeader("Community")
            SettingsGroup {
                // Every community row gets its click handler from an action object built with the
                // current context and config, so the handler is created again on each
                // recomposition.
                SettingsItem(
                    icon = Icons.Filled.Facebook,
                    title = "Facebook",
                    subtitle = "Official ZenleTra page",
                    onClick = OpenFacebookAction(context, config),
                )
                ItemDivider()
                // If websiteUrl is null or blank, SettingsItem drops the subtitle line and the row
                // shows only its title.
                SettingsItem(
                    icon = Icons.Filled.Language,
                    title = "Website",
                    subtitle = config.websiteUrl,
                    onClick = OpenWebsiteAction(context, config),
                )
                ItemDivider()
                // Without a subtitle the row still keeps its 68dp minimum height, so it lines up
                // with the rows above.
                SettingsItem(
                    icon = Icons.AutoMirrored.Filled.Send,
                    title = "Telegram channel",
                    onClick = OpenTelegramChannelAction(context, config),
                )
                ItemDivider()
                SettingsItem(
                    icon = Icons.Filled.SupportAgent,
                    title = "Contact support",
                    onClick = ContactSupportAction(context, config),
                )
            }

            SectionHeader("About")
            SettingsGroup {
                SettingsItem(
                    icon = Icons.Filled.Share,
                    title = "Share app",
                    subtitle = "Send the Android download link",
                ) {
                    // Wrapping in createChooser shows the picker on every tap instead of reusing a
                    // default app. The APK link is read from AppConfigController at tap time, not
                    // from the config captured when the screen composed.
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, "Sport Live HD")
                        putExtra(Intent.EXTRA_TEXT, AppConfigController.current.apkUrl)
                    }, "Share app"))
                }
            }

            Spacer(Modifier.height(AppSpacing.xl))
            Text(
                "Sport Live HD © 2026",
                color = textMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                "Version 1.4.2",
                color = textMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AppSpacing.xxs),
            )
        }
    }
}

/**
 * The horizontal padding comes before clip, so the card is inset from the screen edges. Clipping
 * before background gives rounded fill corners, and the border reuses the same shape so the
 * outline follows those corners.
 */
@Composable
private fun SettingsGroup(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.sm)
            .clip(RoundedCornerShape(AppSizes.cardRadius))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(AppSizes.cardRadius)),
        content = content,
    )
}

@Composable
private fun DarkModeItem() {
    // The subtitle and the switch both derive from this single read, so they cannot disagree
    // within one composition.
    val darkMode = ThemeController.isDarkMode()
    // A tap on the row body goes to ToggleDarkModeAction. The Switch handles its own taps and
    // passes the new checked value to ThemeController.applyDarkMode, so there are two ways to
    // change the setting.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(onClick = ToggleDarkModeAction)
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingIcon(Icons.Filled.DarkMode)
        Spacer(Modifier.width(AppSpacing.sm))
        Column(modifier = Modifier.weight(1f)) {
            Text("Dark mode", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(
                if (darkMode) "Enabled" else "Disabled",
                color = textMuted,
                fontSize = 12.sp,
            )
        }
        Switch(
            checked = darkMode,
            onCheckedChange = ThemeController::applyDarkMode,
            colors = SwitchDefaults.colors(checkedTrackColor = pitchGreen),
        )
    }
}

/**
 * An optional subtitle: null or blank hides the second line. The title doubles as the
 * accessibility click label, so screen readers announce the row's purpose.
 */
@Composable
private fun SettingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 68.dp)
            .clickable(onClickLabel = title, onClick = onClick)
            .padding(horizontal = AppSpacing.md, vertical = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingIcon(icon)
        Spacer(Modifier.width(AppSpacing.sm))
        // weight(1f) takes all leftover width, which keeps the arrow pinned to the end however
        // long the title is.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (!subtitle.isNullOrBlank()) {
                Text(subtitle, color = textMuted, fontSize = 12.sp)
            }
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(21.dp),
            tint = textMuted,
        )
    }
}

/**
 * A 40dp rounded tile with a 21dp green glyph centered in it. It is marked decorative because
 * every row already has a text title.
 */
@Composable
private fun SettingIcon(icon: ImageVector) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(11.dp))
            .background(surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(21.dp), tint = pitchGreen)
    }
}

/**
 * The fixed 68dp start inset lines the divider up with the row text only while the row's
 * horizontal padding, the 40dp icon tile and the spacer add up to 68dp. Changing any of those
 * needs this value changed too.
 */
@Composable
private fun ItemDivider() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 68.dp, end = AppSpacing.md)
            .height(1.dp)
            .background(border),
    )
}

internal fun openTelegram(context: Context, username: String) {
    val cleanUsername = username.trim().removePrefix("@")
    if (cleanUsername.isBlank()) return
    val app = Intent(Intent.ACTION_VIEW, "tg://resolve?domain=$cleanUsername".toUri())
    val web = "https://t.me/$cleanUsername"
    runCatching { context.startActivity(app) }.onFailure {
        openExternal(context, primaryUrl = web, fallbackUrl = web)
    }
}

internal fun openExternal(context: Context, primaryUrl: String, fallbackUrl: String) {
    val uri = validatedHttpsUri(primaryUrl) ?: validatedHttpsUri(fallbackUrl) ?: return
    val primary = Intent(Intent.ACTION_VIEW, uri)
    runCatching { context.startActivity(primary) }.onFailure {
        Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).also { intent ->
            runCatching { context.startActivity(intent) }
        }
    }
}

// Accepts only https URLs that have a non-blank host.
private fun validatedHttpsUri(rawUrl: String): Uri? {
    // Any exception while parsing turns into null, so callers only ever see a usable URI or
    // nothing.
    val uri = runCatching { rawUrl.trim().toUri() }.getOrNull() ?: return null
    return uri.takeIf { it.scheme.equals("https", ignoreCase = true) && !it.host.isNullOrBlank() }
}

/**
 * Internal, so other files in this module can use it. It is an https URL with a host, so it passes
 * validatedHttpsUri when given as a fallback.
 */
internal const val FACEBOOK_FALLBACK_URL = "https://www.facebook.com/examplepage"
private const val SITE = "https://www.site.example"
