/*
 * Reads the installed version code once and compares it with AppConfigController's current config
 * on each recomposition. The Update button passes config.apkUrl to openLink. A Later choice lives
 * only in composition state and is never saved.
 */
package com.zenletra.app.update

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.pm.PackageInfoCompat
import com.zenletra.app.ads.openLink
import com.zenletra.app.config.AppConfigController

/**
 * Asks for an update when the app's version code is below the remote config's latest one;
 * below `minSupportedVersionCode` the prompt cannot be dismissed.
 */
@Composable
fun UpdateGate() {
    val context = LocalContext.current
    val config = AppConfigController.current
    // Remembered, so the package lookup runs once per composition and not on every recomposition.
    val versionCode = remember {
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
    }
    val required = versionCode < config.minSupportedVersionCode
    // Keyed on latestVersionCode, so a newer latest version in the config resets dismissed and
    // shows the dialog again.
    var dismissed by remember(config.latestVersionCode) { mutableStateOf(false) }
    // With minimum 38 and latest 42: installed 40 shows a prompt that can be dismissed, installed
    // 37 forces it whatever dismissed says, and installed 42 returns with no dialog.
    if (!required && (dismissed || versionCode >= config.latestVersionCode)) return

    AlertDialog(
        onDismissRequest = { if (!required) dismissed = true },
        properties = DialogProperties(dismissOnBackPress = !required, dismissOnClickOutside = !required),
        title = { Text(if (required) "Update required" else "Update available") },
        text = { Text(config.updateMessage ?: "Version ${config.latestVersion} is available.") },
        confirmButton = { TextButton(onClick = { openLink(context, config.apkUrl) }) { Text("Update") } },
        dismissButton = if (required) null else {
            { TextButton(onClick = { dismissed = true }) { Text("Later") } }
        },
    )
}
