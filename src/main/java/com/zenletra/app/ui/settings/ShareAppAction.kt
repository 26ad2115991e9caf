/*
 * Builds a plain-text send intent with a share message and opens it through the system chooser
 * whenever the action is invoked as a function.
 */
package com.zenletra.app.ui.settings

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.ColumnScope

internal class ShareAppAction(private val scope: ColumnScope, private val context: Context) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "Watch live football on StreamApp: https://streamapp.example/streamapp.apk")
        }
        // runCatching catches any exception thrown while starting the chooser, so a failed launch
        // is dropped silently instead of reaching the caller.
        runCatching { context.startActivity(Intent.createChooser(intent, "Share app")) }
    }
}
