/*
 * Groups the banner's texts, its "#RRGGBB" colour strings and its call-to-action string into one
 * value, with a built-in preset for when no banner is supplied.
 */
package com.zenletra.app.data.model

/** Banner display settings. */
data class BannerConfig(
    val enabled: Boolean,
    val badgeText: String,
    val badgeColor: String,
    val headline: String,
    val subline: String,
    val subtitle: String,
    val ctaText: String,
    val ctaAction: String,
    val bgColorStart: String,
    val bgColorEnd: String,
    val liveTintColor: String
) {
    companion object {
        /**
         * AppConfigResponse.toAppConfig uses this preset whenever banner is null, and it is
         * enabled, so the banner still shows when no remote banner data exists.
         */
        val DEFAULT = BannerConfig(
            enabled = true,
            badgeText = "SEASON 2026-27",
            badgeColor = "#22C55E",
            headline = "All Top Leagues, Live.",
            subline = "In Full HD",
            subtitle = "Premier League • La Liga • Bundesliga • Serie A • Ligue 1",
            ctaText = "WATCH LIVE",
            ctaAction = "match:live",
            bgColorStart = "#0F172A",
            bgColorEnd = "#1E3A5F",
            liveTintColor = "#0E7C4A"
        )
    }
}
