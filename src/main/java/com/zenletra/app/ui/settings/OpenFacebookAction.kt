/*
 * Opens the configured Facebook address through openExternal when invoked, with a fixed fallback
 * address passed alongside it.
 */
package com.zenletra.app.ui.settings

import android.content.Context
import com.zenletra.app.data.model.AppConfig

internal class OpenFacebookAction(private val context: Context, private val config: AppConfig) : () -> Unit { override fun invoke() = openExternal(context, config.facebookUrl, FACEBOOK_FALLBACK_URL) }
