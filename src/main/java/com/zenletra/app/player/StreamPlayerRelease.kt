/*
 * Compose disposal result that, on dispose, detaches the given listener from the ExoPlayer before
 * releasing the player.
 */
package com.zenletra.app.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Implementación de DisposableEffectResult para liberar el player.
 */
class StreamPlayerRelease(
    private val player: ExoPlayer,
    private val listener: StreamPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}
