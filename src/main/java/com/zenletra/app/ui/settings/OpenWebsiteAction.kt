/*
 * Opens the configured website through openExternal when invoked, passing a fixed address as the
 * fallback.
 */
package com.zenletra.app.ui.settings

import android.content.Context
import com.zenletra.app.data.model.AppConfig

internal class OpenWebsiteAction(private val context: Context, private val config: AppConfig) : () -> Unit { override fun invoke() = openExternal(context, config.websiteUrl, "https://streamapp.example") }
