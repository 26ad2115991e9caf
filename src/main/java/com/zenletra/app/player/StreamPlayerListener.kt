/*
 * Mirrors ExoPlayer state into Compose buffering and error flags and re-prepares the player on
 * errors. Its retry count lives in a caller-supplied one-element array, reset whenever playback
 * reaches ready.
 */
package com.zenletra.app.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Listener del player:
 * - Reintento automático ante error (hasta 2 reintentos)
 * - Silent recover en BehindLiveWindow
 */
class StreamPlayerListener internal constructor(
    private val retries: IntArray,  // retries[0] = contador
    private val onReady: () -> Unit,
    private val buffering: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val player: ExoPlayer,
    private val onError: () -> Unit,
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        buffering.value = state == Player.STATE_BUFFERING
        if (state == Player.STATE_READY) {
            error.value = false
            // Gives each later failure a fresh retry budget.
            retries[0] = 0
            onReady()
        }
    }

    override fun onPlayerError(e: PlaybackException) {
        // BehindLiveWindow: silent recover
        if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // Seeks to the default live position; this path leaves the retry counter untouched.
            player.seekToDefaultPosition()
            player.prepare()
            player.play()
            return
        }
        // Reintento automático hasta 2 intentos
        if (retries[0] < 2) {
            // Counter values 0 and 1 allow two retries; a third error with no ready state in
            // between sees 2 and reports failure.
            retries[0]++
            player.prepare()
            player.play()
        } else {
            error.value = true
            buffering.value = false
            onError()
        }
    }
}
