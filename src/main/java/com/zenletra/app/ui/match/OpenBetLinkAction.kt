/*
 * Opens AppConfigController.current.betUrl with an ACTION_VIEW intent; the URL is read on each
 * invocation, not at construction.
 */
package com.zenletra.app.ui.match

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.zenletra.app.config.AppConfigController

internal class OpenBetLinkAction(
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConfigController.current.betUrl)))
    }
}
