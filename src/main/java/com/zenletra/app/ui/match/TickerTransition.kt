/*
 * Singleton transform, usable as AnimatedContent's transitionSpec, for when the displayed
 * TickerMarket changes.
 */
package com.zenletra.app.ui.match

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween

// Cross-fades between markets; size changes snap without clipping
internal object TickerTransition : (AnimatedContentTransitionScope<TickerMarket>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<TickerMarket>): ContentTransform = with(scope) {
        // Both 500 ms fades run together, so outgoing and incoming markets overlap throughout.
        fadeIn(tween(500)) togetherWith fadeOut(tween(500)) using
            // snap() jumps straight to the new size; clip = false keeps overflowing content
            // visible.
            SizeTransform(clip = false) { _, _ -> snap() }
    }
}
