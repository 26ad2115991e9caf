/*
 * Opens the configured Telegram channel through openTelegram when invoked, reading the config
 * value at call time.
 */
package com.zenletra.app.ui.settings

import android.content.Context
import com.zenletra.app.data.model.AppConfig

internal class OpenTelegramChannelAction(private val context: Context, private val config: AppConfig) : () -> Unit { override fun invoke() = openTelegram(context, config.telegramChannel) }
