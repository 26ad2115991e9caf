/*
 * Builds the home feed. `HomeScreen` reads the remote config and the view model, sorts live and
 * today's upcoming matches with `FootballData.sortHotFirst`, and walks `config.homeSections` to
 * emit `LazyColumn` items in that order. Section names with no branch add nothing, and a section
 * whose data is empty or disabled is skipped. `FeaturedHeroBanner`, `LiveMatchesSection`,
 * `UpcomingMatchesSection` and `NewsRow` draw the sections. Banner colours come from config
 * strings through `hexColor`, which falls back to theme colours.
 */
package com.zenletra.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.FootballData
import com.zenletra.app.data.model.BannerConfig
import com.zenletra.app.data.model.Match
import com.zenletra.app.data.model.NewsArticle
import com.zenletra.app.ui.components.AppHeader
import com.zenletra.app.ui.components.LiveDot
import com.zenletra.app.ui.components.MatchRow
import com.zenletra.app.ui.components.RowDivider
import com.zenletra.app.ui.components.SectionHeader
import com.zenletra.app.ui.theme.AppSizes
import com.zenletra.app.ui.theme.AppSpacing
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.ui.theme.border
import com.zenletra.app.ui.theme.emerald
import com.zenletra.app.ui.theme.liveRed
import com.zenletra.app.ui.theme.surface
import com.zenletra.app.ui.theme.textMuted
import com.zenletra.app.ui.theme.textPrimary
import java.util.Locale

/** Home: the sections named by the remote config's `homeSections`, in that order. */
@Composable
fun HomeScreen(
    onMatchClick: (Match) -> Unit,
    onArticleClick: (String) -> Unit,
    onNavigateTab: (String) -> Unit,
    vm: HomeViewModel = viewModel(),
) {
    // Read during composition, so the list rebuilds from whatever config is current at that point.
    val config = AppConfigController.current
    // Both lists are re-sorted on every recomposition. The banner, the header count and the live
    // section all use the same sorted `live`.
    val live = FootballData.sortHotFirst(vm.live)
    val upcomingList = FootballData.sortHotFirst(vm.todayUpcoming)
    // "match:live" opens the first live match, or the Live tab when nothing is live.
    val bannerCtaHandler: () -> Unit = {
        val first = live.firstOrNull()
        if (config.banner.ctaAction == "match:live" && first != null) onMatchClick(first) else onNavigateTab("live")
    }

    Column(Modifier.fillMaxSize().background(bg)) {
        // `liveCount` is the size of the sorted live list; the refresh action just delegates to
        // the view model.
        AppHeader(title = "Sport Live HD", liveCount = live.size, onRefresh = { vm.refresh() }, showLogo = true)
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = AppSpacing.md)) {
            // Each section uses fixed item keys such as "banner" or "news_header". A name listed
            // twice in `homeSections` would therefore produce duplicate keys, which `LazyColumn`
            // does not accept.
            for (section in config.homeSections) when (section) {
                "banner" -> if (config.banner.enabled) item(key = "banner") {
                    // `liveMatch` is null when nothing is live, which hides the banner's live row.
                    FeaturedHeroBanner(
                        bannerConfig = config.banner,
                        liveMatch = live.firstOrNull(),
                        onCtaClick = bannerCtaHandler,
                    )
                }
                "live" -> if (live.isNotEmpty()) item(key = "live") {
                    LiveMatchesSection(live, onMatchClick)
                }
                "today" -> if (upcomingList.isNotEmpty()) item(key = "today") {
                    // The "See all" callback is remembered per `onNavigateTab`, so the section
                    // gets the same lambda across recompositions.
                    UpcomingMatchesSection(
                        matches = upcomingList,
                        onMatchClick = onMatchClick,
                        onSeeAllClick = remember(onNavigateTab) { { onNavigateTab("live") } },
                    )
                }
                "news" -> if (vm.news.isNotEmpty()) {
                    item(key = "news_header") { SectionHeader("Latest News") }
                    // Articles are keyed through `NewsItemKey`. Each row's click lambda is
                    // remembered per callback and article, and it passes only the slug.
                    items(vm.news, key = NewsItemKey) { article ->
                        NewsRow(
                            article = article,
                            onClick = remember(onArticleClick, article) { { onArticleClick(article.slug) } },
                        )
                    }
                }
            }
        }
    }
}

/**
 * `parseColor` throws on strings it cannot read, for example "#12", which has too few digits.
 * `runCatching` turns that into `fallback` instead of a crash.
 */
private fun hexColor(hex: String, fallback: Color): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(fallback)

/** Hero banner from the remote config, with the first live match when there is one. */
@Composable
fun FeaturedHeroBanner(bannerConfig: BannerConfig, liveMatch: Match?, onCtaClick: () -> Unit) {
    // The accent colour fills the badge and colours the subline, with emerald as the fallback.
    val accent = hexColor(bannerConfig.badgeColor, emerald)
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = AppSpacing.sm, vertical = AppSpacing.xs)
            .clip(RoundedCornerShape(AppSizes.cardRadius))
            .background(
                Brush.linearGradient(
                    listOf(hexColor(bannerConfig.bgColorStart, surface), hexColor(bannerConfig.bgColorEnd, surface))
                )
            )
            .padding(AppSpacing.md)
    ) {
        Text(
            bannerConfig.badgeText,
            modifier = Modifier.clip(RoundedCornerShape(50)).background(accent).padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(AppSpacing.sm))
        Text(bannerConfig.headline, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Text(bannerConfig.subline, color = accent, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(AppSpacing.xs))
        Text(bannerConfig.subtitle, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
        if (liveMatch != null) {
            Spacer(Modifier.height(10.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(hexColor(bannerConfig.liveTintColor, emerald).copy(alpha = 0.35f))
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LiveDot(liveRed, 7)
                Spacer(Modifier.width(6.dp))
                Text(
                    "${liveMatch.homeTeam} ${liveMatch.homeScore ?: 0} - ${liveMatch.awayScore ?: 0} ${liveMatch.awayTeam}",
                    modifier = Modifier.weight(1f),
                    color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // A blank minute adds no text, and the score line takes the freed width.
                if (liveMatch.minute.isNotBlank()) {
                    Text(liveMatch.minute, color = liveRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // The CTA is clickable before `defaultMinSize` is applied, so the tappable area includes
        // the minimum touch height. Clicks go to `HomeScreen`'s `bannerCtaHandler`.
        Box(
            Modifier
                .clip(RoundedCornerShape(50))
                .background(emerald)
                .clickable(onClick = onCtaClick)
                .defaultMinSize(minHeight = AppSizes.minTouchTarget)
                .padding(horizontal = 18.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(bannerConfig.ctaText, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Each card is wrapped in `key(m.id)`, so a card's state follows its match when the hot-first sort
 * reorders the list. `LiveMatchClickAction` receives the callback and the match.
 */
@Composable
fun LiveMatchesSection(matches: List<Match>, onMatchClick: (Match) -> Unit) {
    Column {
        SectionHeader("Live Now")
        Column(Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            for (m in matches) key(m.id) { LiveMatchCard(m, LiveMatchClickAction(onMatchClick, m)) }
        }
    }
}

@Composable
fun UpcomingMatchesSection(matches: List<Match>, onMatchClick: (Match) -> Unit, onSeeAllClick: () -> Unit) {
    Column {
        SectionHeader("Upcoming Today", action = "See all", onAction = onSeeAllClick)
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(surface)
                .border(1.dp, border, RoundedCornerShape(12.dp))
        ) {
            // A divider goes only between rows, never above the first one.
            matches.forEachIndexed { index, m ->
                if (index > 0) RowDivider()
                MatchRow(match = m, onClick = { onMatchClick(m) })
            }
        }
    }
}

/**
 * A row for one article. A null or blank thumbnail drops both the image and its spacer, so the
 * text starts at the left padding.
 */
@Composable
fun NewsRow(article: NewsArticle, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!article.thumbnail.isNullOrBlank()) {
            AsyncImage(
                article.thumbnail, null,
                Modifier.size(84.dp, 56.dp).clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(10.dp))
        }
        Column(Modifier.weight(1f)) {
            // `Locale.ROOT` keeps the uppercasing the same on every device locale. A blank
            // category shows no label.
            article.categoryName?.takeIf { it.isNotBlank() }?.let {
                Text(it.uppercase(Locale.ROOT), color = emerald, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Text(
                article.title, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            // `take(10)` keeps the first ten characters, which is the yyyy-MM-dd part of an
            // ISO-8601 timestamp. A shorter string is shown whole, and null shows nothing.
            article.publishedAt?.let { Text(it.take(10), color = textMuted, fontSize = 12.sp) }
        }
    }
}
