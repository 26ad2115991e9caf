/*
 * Shared Compose building blocks that screens assemble into their layouts: a top bar, a bordered
 * card, a pill chip, a pulsing loading placeholder list, a section title and an empty-state
 * message. Every color, spacing step and size is read from the theme package, so changing those
 * values restyles all of these at once. AppHeader reuses StatusChip for its live badge.
 * MatchListSkeleton draws each placeholder row inside ProfessionalSurface and drives every bar
 * from one shared alpha value.
 */
package com.zenletra.app.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenletra.app.R
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.AppSpacing
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.crestBackground
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.pitchGreen
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.surfaceRaised
import com.zenletra.app.ui.theme.surfaceVariant
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import com.zenletra.app.ui.theme.textSecondary

/**
 * Optional parts appear only when asked for. The leading slot shows the logo if showLogo is true,
 * otherwise the icon if one is given, otherwise nothing. The live chip needs liveCount above zero,
 * and the refresh button needs a non-null onRefresh.
 */
@Composable
fun AppHeader(
    title: String,
    liveCount: Int = 0,
    onRefresh: (() -> Unit)? = null,
    showLogo: Boolean = false,
    icon: ImageVector? = null
) {
    // The end inset is only xs while the start is md, so the trailing touch-target box sits close
    // to the edge and its centered icon still looks inset.
    Row(
        Modifier
            .fillMaxWidth()
            .height(AppSizes.appBarHeight)
            .background(bg)
            .padding(start = AppSpacing.md, end = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // showLogo is checked first, so when both showLogo and an icon are passed only the logo is
        // drawn.
        if (showLogo) {
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = "ZenleTra",
                modifier = Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.width(AppSpacing.sm))
        } else if (icon != null) {
            Box(
                Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(SurfaceVariantColor()),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, null, Modifier.size(21.dp), tint = pitchGreen)
            }
            Spacer(Modifier.width(AppSpacing.sm))
        }

        // weight(1f) gives the title all width left after the fixed-size siblings, which pushes
        // the chip and refresh button to the end.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 24.sp
        )

        // Zero or negative counts hide the chip. A count of 3 shows a red "3 LIVE" chip with a
        // dot.
        if (liveCount > 0) {
            StatusChip("$liveCount LIVE", liveRed, showDot = true)
            Spacer(Modifier.width(AppSpacing.xs))
        }

        if (onRefresh != null) {
            // The box fills the full minimum touch target, so the tap area is larger than the 23dp
            // icon. Clipping before clickable keeps the ripple inside the rounded shape.
            Box(
                modifier = Modifier
                    .size(AppSizes.minTouchTarget)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClickLabel = "Refresh") { onRefresh() },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh", Modifier.size(23.dp), tint = textSecondary)
            }
        }
    }
}

/**
 * Returns the theme's surfaceVariant unchanged, wrapped as a composable getter.
 */
@Composable
private fun SurfaceVariantColor(): Color = surfaceVariant

/**
 * The caller's modifier comes first, so any padding the caller adds sits outside the card. Clip,
 * background and border share the card radius so their edges line up.
 */
@Composable
fun ProfessionalSurface(
    modifier: Modifier = Modifier,
    padding: Dp = AppSpacing.md,
    content: @Composable ColumnScope.() -> Unit
) {
    // Inner padding is applied after the border, so content is inset inside the drawn card rather
    // than shrinking its background.
    Column(
        modifier
            .clip(RoundedCornerShape(AppSizes.cardRadius))
            .background(surface)
            .border(1.dp, border, RoundedCornerShape(AppSizes.cardRadius))
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content
    )
}

@Composable
fun StatusChip(label: String, color: Color, showDot: Boolean = false) {
    Row(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(color.copy(alpha = 0.13f))
            .padding(horizontal = 9.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showDot) {
            LiveDot(color, 6)
            Spacer(Modifier.width(5.dp))
        }
        Text(
            label,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
    }
}

/**
 * A non-positive rows value draws no cards, leaving only the top padding.
 */
@Composable
fun MatchListSkeleton(rows: Int = 6) {
    // One transition serves the whole list, so every bar fades in step. Alpha moves from 0.35 to
    // 0.85 over 850ms and then back, a full pulse of 1700ms.
    val inf = rememberInfiniteTransition(label = "skeleton")
    val alpha by inf.animateFloat(
        initialValue = 0.35f,
        targetValue = 0.85f,
        animationSpec = infiniteRepeatable(tween(850), RepeatMode.Reverse),
        label = "alpha"
    )

    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = AppSpacing.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each card copies the shape of a match entry: a title bar at 45 percent width, then two
        // rows of crest square plus text bar.
        repeat(rows) {
            ProfessionalSurface(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xxs),
                padding = AppSpacing.md
            ) {
                ShimmerBar(widthFraction = 0.45f, height = 12, alpha = alpha)
                Spacer(Modifier.height(AppSpacing.sm))
                ShimmerRow(alpha)
                Spacer(Modifier.height(AppSpacing.xs))
                ShimmerRow(alpha)
            }
        }
    }
}

@Composable
private fun ShimmerRow(alpha: Float) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Alpha is applied before clip and background, so the whole square, fill included, fades
        // with the pulse.
        Box(
            Modifier
                .size(28.dp)
                .alpha(alpha)
                .clip(RoundedCornerShape(8.dp))
                .background(crestBackground)
        )
        Spacer(Modifier.width(AppSpacing.sm))
        // Inside the Row, the half-width fraction applies to the width left after the 28dp square
        // and spacer, not to the full card width.
        ShimmerBar(widthFraction = 0.5f, height = 12, alpha = alpha)
    }
}

@Composable
private fun ShimmerBar(widthFraction: Float, height: Int, alpha: Float) {
    // widthFraction is a share of the available width from 0 to 1, and height is a whole number of
    // dp.
    Box(
        Modifier
            .fillMaxWidth(widthFraction)
            .height(height.dp)
            .alpha(alpha)
            .clip(RoundedCornerShape(6.dp))
            .background(crestBackground)
    )
}

/**
 * The action link appears only when both action and onAction are non-null. Either one alone yields
 * just the label.
 */
@Composable
fun SectionHeader(label: String, action: String? = null, onAction: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = AppSpacing.md, top = AppSpacing.lg, end = AppSpacing.xs, bottom = AppSpacing.xs),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 21.sp
        )
        if (action != null && onAction != null) {
            // defaultMinSize keeps the tap height at least the minimum touch target even though
            // the text is only 12sp. The width stays text plus horizontal padding.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = AppSizes.minTouchTarget)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onAction() }
                    .padding(horizontal = AppSpacing.xs),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    action,
                    color = pitchGreen,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Content is centered on both axes, with 64dp of vertical padding so the message sits well clear
 * of surrounding content.
 */
@Composable
fun EmptyState(message: String, hint: String? = null) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.xl, vertical = 64.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(surfaceRaised),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Default.SportsSoccer, null, Modifier.size(26.dp), tint = textMuted)
        }
        Spacer(Modifier.height(AppSpacing.md))
        Text(
            message,
            color = textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
        // A null hint drops both the spacer and the text, so the message is not followed by stray
        // space.
        if (hint != null) {
            Spacer(Modifier.height(AppSpacing.xxs))
            Text(
                hint,
                color = textMuted,
                fontSize = 12.sp,
                lineHeight = 17.sp
            )
        }
    }
}
