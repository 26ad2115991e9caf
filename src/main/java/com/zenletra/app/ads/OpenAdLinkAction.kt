/*
 * Callback that opens the held ad's linkUrl through openLink using its stored context.
 */
package com.zenletra.app.ads

import android.content.Context
import com.zenletra.app.data.model.MobileAd

internal class OpenAdLinkAction(
    private val ctx: Context,
    private val ad: MobileAd,
) : () -> Unit {
    override operator fun invoke() {
        openLink(ctx, ad.linkUrl)
    }
}
