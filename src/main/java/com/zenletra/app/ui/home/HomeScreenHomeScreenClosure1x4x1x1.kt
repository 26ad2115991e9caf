package com.zenletra.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zenletra.app.data.model.AppConfig
import com.zenletra.app.data.model.Match

/** Item content for the hero banner, showing the first live match if any. */
internal class HomeScreenHomeScreenClosure1x4x1x1(
    private val config: AppConfig,
    private val live: List<Match>,
    private val bannerCtaHandler: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        FeaturedHeroBanner(
            bannerConfig = config.banner,
            liveMatch = live.firstOrNull(),
            onCtaClick = bannerCtaHandler,
        )
    }
}
