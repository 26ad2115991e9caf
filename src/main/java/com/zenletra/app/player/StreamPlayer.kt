/*
 * Shows a network video stream with a loading spinner, an error message and a full-screen toggle.
 * The ExoPlayer is built once for each URL and header set. It reads the stream through an HTTP
 * data source that sends the given headers. The player's events reach the composable through a
 * listener that updates the `buffering` and `error` states, which decide what is drawn over the
 * video. The listener is attached in a `DisposableEffect`, and the effect's cleanup comes from
 * `StreamPlayerRelease`.
 */
package com.zenletra.app.player

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.zenletra.app.ui.theme.AppSizes

/**
 * Plays [url] (with the request [headers]) in an ExoPlayer. The player's listener retries a failing
 * stream twice, then reports [onError]; [onReady] once frames play.
 */
@Composable
fun StreamPlayer(
    url: String,
    headers: Map<String, String>?,
    modifier: Modifier = Modifier,
    fullscreen: Boolean = false,
    onReady: () -> Unit = NoOpAction,
    onError: () -> Unit = NoOpAction,
    onToggleFullscreen: () -> Unit = NoOpAction,
) {
    val context = LocalContext.current
    // Both flags are keyed on the URL only, so a new URL starts again with the spinner shown and
    // no error.
    val buffering = remember(url) { mutableStateOf(true) }
    val error = remember(url) { mutableStateOf(false) }
    // Keyed on both URL and headers, so changing either builds a new player and data source. A
    // null header map sends no extra request properties.
    val player = remember(url, headers) {
        val dataSource = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers.orEmpty())
            .setAllowCrossProtocolRedirects(true)
        // Setting `playWhenReady` before `prepare()` makes playback start as soon as enough has
        // buffered, with no separate play call.
        ExoPlayer.Builder(context).build().apply {
            setMediaSource(DefaultMediaSourceFactory(dataSource).createMediaSource(MediaItem.fromUri(url)))
            playWhenReady = true
            prepare()
        }
    }
    // Keyed on the player, so a replaced player gets its own listener. The effect's result from
    // `StreamPlayerRelease` runs when the player changes or this composable leaves the screen. The
    // one-slot `IntArray` is new for each player, so whatever the listener keeps in it starts at
    // zero.
    DisposableEffect(player) {
        val listener = StreamPlayerListener(IntArray(1), onReady, buffering, error, player, onError)
        player.addListener(listener)
        StreamPlayerRelease(player, listener)
    }
    Box(modifier.background(Color.Black)) {
        // The factory creates the `SurfaceView` once. `update` reattaches it whenever `player`
        // changes, so a rebuilt player renders into the same view.
        AndroidView(factory = { SurfaceView(it) }, update = { player.setVideoSurfaceView(it) }, modifier = Modifier.fillMaxSize())
        // Error takes precedence: if both flags are true, only the message shows.
        when {
            error.value -> Text("Stream unavailable", color = Color.White, fontSize = 13.sp, modifier = Modifier.align(Alignment.Center))
            buffering.value -> CircularProgressIndicator(color = Color.White, modifier = Modifier.align(Alignment.Center))
        }
        // The size is applied before `clickable`, so the whole touch target reacts. The padding
        // after it only shrinks the drawn glyph.
        Icon(
            if (fullscreen) Icons.Filled.FullscreenExit else Icons.Filled.Fullscreen,
            contentDescription = if (fullscreen) "Exit full screen" else "Full screen",
            tint = Color.White,
            modifier = Modifier.align(Alignment.BottomEnd).size(AppSizes.minTouchTarget).clickable(onClick = onToggleFullscreen).padding(12.dp),
        )
    }
}
