/*
 * Renders image ads in Compose from what AdController supplies: a fullscreen interstitial that can
 * be closed only after a countdown, one weighted pick of banner per placement, and logo and ticker
 * overlays sized and placed as percentages of the player area. Each composable returns early and
 * draws nothing when the controller has no matching ad. Taps on an ad image go to openLink or
 * OpenAdLinkAction, while the interstitial's close button calls its onClose. Image loading is left
 * to Coil's AsyncImage.
 */
package com.zenletra.app.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenletra.app.data.model.MobileAd
import com.zenletra.app.ui.theme.AppSizes
import kotlinx.coroutines.delay

/** Safe external-link opener — never crashes on a malformed url. */
internal fun openLink(ctx: Context, url: String?) {
  // A null or blank url returns before any intent is built.
  if (url.isNullOrBlank()) return
  // runCatching discards any exception startActivity throws, for example when no app can handle
  // the parsed Uri, so the tap just does nothing.
  runCatching {
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }
}

// ─── Fullscreen interstitial ────────────────────────────────────────────────
/** Shows the current fullscreen ad, if there is one. */
@Composable fun FullscreenAdHost() {
  // With no current fullscreen ad the host composes nothing at all.
  val ad = AdController.fullscreen ?: return
  FullscreenAd(ad = ad, onClose = DismissFullscreenAdAction)
}

@Composable
private fun FullscreenAd(ad: MobileAd, onClose: () -> Unit) {
  val ctx = LocalContext.current
  // A missing duration falls back to five seconds.
  val total = ad.durationSeconds ?: 5
  // Keyed on ad.id, like the LaunchedEffect below, so a new ad restarts the count at zero instead
  // of inheriting the previous ad's seconds.
  var elapsed by remember(ad.id) { mutableIntStateOf(0) }
  // counts elapsed seconds until the ad can be closed
  LaunchedEffect(ad.id) { while (elapsed < total) { delay(1000); elapsed++ } }
  // A zero or negative duration makes this true at once, so the countdown branch, which divides by
  // total, is never reached with total at zero.
  val canClose = elapsed >= total
  Box(
    modifier = Modifier.fillMaxSize().background(Color(0xF2000000)),
    contentAlignment = Alignment.Center
  ) {
    AsyncImage(
      model = ad.imageUrl, contentDescription = ad.name,
      contentScale = ContentScale.Fit,
      modifier = Modifier.fillMaxWidth().padding(16.dp).clickable { openLink(ctx, ad.linkUrl) }
    )
    // Declared after the image, so the close button or countdown is drawn on top of it in the Box.
    Box(modifier = Modifier.align(Alignment.TopEnd).padding(16.dp), contentAlignment = Alignment.TopStart) {
      if (canClose) {
        Box(
          modifier = Modifier.size(AppSizes.minTouchTarget).clip(CircleShape)
            .background(Color(0xAA000000)).clickable { onClose() },
          contentAlignment = Alignment.Center
        ) { Text("✕", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
      } else {
        // countdown ring with the seconds left
        val remaining = total - elapsed
        // Example: total 5 and elapsed 2 give remaining 3 and a ring filled to 0.4.
        val progress = elapsed.toFloat() / total
        Box(
          modifier = Modifier.size(48.dp).clip(CircleShape).background(Color(0xFF6B7280)),
          contentAlignment = Alignment.Center
        ) {
          CircularProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxSize(),
            color = Color.White, strokeWidth = 2.5.dp, trackColor = Color.Transparent
          )
          Text("$remaining", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
      }
    }
  }
}

// ─── Sticky bottom banner ───────────────────────────────────────────────────
/**
 * Renders the highest-weight sticky-bottom ad banner; renders nothing when
 * there is none.
 */
@Composable
fun StickyBannerAd(modifier: Modifier = Modifier) {
  val ctx = LocalContext.current
  // Null weights count as 0; on a tie maxByOrNull keeps the first ad in the list, and an empty
  // list returns without drawing anything.
  val ad = AdController.banners("sticky-bottom")
    .maxByOrNull { it.weight ?: 0 }
    ?: return
  Box(
    modifier = modifier.fillMaxWidth()
      .clickable { openLink(ctx, ad.linkUrl) },
    contentAlignment = Alignment.TopStart
  ) {
    AsyncImage(
      model = ad.imageUrl, contentDescription = ad.name,
      contentScale = ContentScale.FillWidth,
      modifier = Modifier.fillMaxWidth()
    )
    // Composed after the image so the label overlaps its top-end corner.
    AdBadge(modifier = Modifier.align(Alignment.TopEnd))
  }
}

// ─── In-feed / page banner ──────────────────────────────────────────────────
@Composable
fun BannerAd(placement: String, modifier: Modifier = Modifier) {
  val ctx = LocalContext.current
  // Same weighted choice as the sticky banner, but for the placement passed in, with 4dp of
  // vertical padding around it.
  val ad = AdController.banners(placement).maxByOrNull { it.weight ?: 0 } ?: return
  Box(modifier = modifier.fillMaxWidth().padding(vertical = 4.dp)
    .clickable { openLink(ctx, ad.linkUrl) }, contentAlignment = Alignment.TopStart) {
    AsyncImage(model = ad.imageUrl, contentDescription = ad.name, contentScale = ContentScale.FillWidth,
      modifier = Modifier.fillMaxWidth())
    AdBadge(modifier = Modifier.align(Alignment.TopEnd))
  }
}

@Composable
private fun AdBadge(modifier: Modifier = Modifier) {
  // Only the bottom-start corner is rounded, so the label sits flush against the banner's top-end
  // edges.
  Text("Ad", modifier = modifier
    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(bottomStart = 3.dp))
    .padding(horizontal = 4.dp, vertical = 0.5.dp),
    color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

// ─── Player overlay: logo + ticker-overlay banners ──────────────────────────
@Composable
fun PlayerAdOverlay(fullscreen: Boolean = false, modifier: Modifier = Modifier) {
  val ctx = LocalContext.current
  val logos = AdController.logos()
  val overlays = AdController.streamOverlays()
  // Returns before creating the BoxWithConstraints when there is nothing to overlay.
  if (logos.isEmpty() && overlays.isEmpty()) return
  BoxWithConstraints(modifier = modifier.fillMaxSize()) {
    // stream-overlay (ticker) banners, bottom-center unless positioned
    overlays.forEach { ad ->
      var pct = ad.sizePct ?: 58.0
      // Example: no sizePct gives 58, halved to 29 in fullscreen; a sizePct of 30 halves to 15 and
      // is then raised to the 18 floor.
      if (fullscreen) pct *= 0.5
      val ticker = pct.coerceIn(18.0, 100.0)
      // An explicit position needs both percentages; they become offsets as fractions of maxWidth
      // and maxHeight, and absoluteOffset does not mirror in right-to-left layouts.
      val posMod: Modifier = if (ad.posXPct != null && ad.posYPct != null) {
        Modifier
          .absoluteOffset(maxWidth * (ad.posXPct.toFloat() / 100f), maxHeight * (ad.posYPct.toFloat() / 100f))
          .width(maxWidth * (ticker.toFloat() / 100f))
      } else {
        // Without both percentages the named position is used, falling back to bottom center.
        Modifier.align(alignOf(ad.position, Alignment.BottomCenter)).width(maxWidth * (ticker.toFloat() / 100f))
      }
      AsyncImage(model = ad.imageUrl, contentDescription = ad.name, contentScale = ContentScale.FillWidth,
        modifier = posMod.clickable(onClick = OpenAdLinkAction(ctx, ad)))
    }
    // logo overlays
    logos.forEach { ad ->
      var pct = ad.sizePct ?: 14.0
      // Logos are composed after the tickers, so they draw above them. Example: the default 14
      // becomes 8.4 in fullscreen, which already lies inside the 5 to 40 range.
      if (fullscreen) pct *= 0.6
      val logoDims = pct.coerceIn(5.0, 40.0)
      val posMod: Modifier = if (ad.posXPct != null && ad.posYPct != null) {
        Modifier
          .absoluteOffset(maxWidth * (ad.posXPct.toFloat() / 100f), maxHeight * (ad.posYPct.toFloat() / 100f))
          .width(maxWidth * (logoDims.toFloat() / 100f))
      } else {
        // Padding applied after align keeps a logo placed by name 8dp away from the edges it
        // aligns to.
        Modifier.align(alignOf(ad.position, Alignment.TopEnd)).padding(8.dp)
          .width(maxWidth * (logoDims.toFloat() / 100f))
      }
      AsyncImage(model = ad.imageUrl, contentDescription = ad.name, contentScale = ContentScale.Fit,
        modifier = posMod.clickable(onClick = OpenAdLinkAction(ctx, ad)))
    }
  }
}

/**
 * Matching ignores case and surrounding spaces and accepts both center and centre spellings; left
 * and right map to Start and End, and null or any unknown name yields the caller's fallback.
 */
private fun alignOf(name: String?, fallback: Alignment): Alignment = when (name?.lowercase()?.trim()) {
  "top-left" -> Alignment.TopStart
  "top-center", "top-centre" -> Alignment.TopCenter
  "top-right" -> Alignment.TopEnd
  "bottom-left" -> Alignment.BottomStart
  "bottom-center", "bottom-centre" -> Alignment.BottomCenter
  "bottom-right" -> Alignment.BottomEnd
  "center", "centre" -> Alignment.Center
  else -> fallback
}
