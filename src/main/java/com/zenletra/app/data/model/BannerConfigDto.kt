package com.zenletra.app.data.model

// ── Banner Config DTO ────────────────────────────────────────────────────────
// ALL fields are nullable+default so a partial JSON payload (or a missing key)
// is safe: nulls fall back to the baked defaults in [toBannerConfig],
// so the banner's built-in defaults stay unchanged when nothing is stored.
data class BannerConfigDto(
    val enabled: Boolean? = null,
    val badgeText: String? = null,
    val badgeColor: String? = null,
    val headline: String? = null,
    val subline: String? = null,
    val subtitle: String? = null,
    val ctaText: String? = null,
    val ctaAction: String? = null,
    val bgColorStart: String? = null,
    val bgColorEnd: String? = null,
    val liveTintColor: String? = null,
) {
    /**
     * Each null field takes its baked default, so a payload carrying only headline still shows the
     * default badge, colours and CTA. A missing enabled key shows the banner. An empty string is
     * not null and replaces the default.
     */
    fun toBannerConfig() = BannerConfig(
        enabled        = enabled        ?: true,
        badgeText      = badgeText      ?: "SEASON 2026-27",
        badgeColor     = badgeColor     ?: "#22C55E",
        headline       = headline       ?: "All Top Leagues, Live.",
        subline        = subline        ?: "In Full HD",
        subtitle       = subtitle       ?: "Premier League • La Liga • Bundesliga • Serie A • Ligue 1",
        ctaText        = ctaText        ?: "WATCH LIVE",
        ctaAction      = ctaAction      ?: "match:live",
        bgColorStart   = bgColorStart   ?: "#0F172A",
        bgColorEnd     = bgColorEnd     ?: "#1E3A5F",
        liveTintColor  = liveTintColor  ?: "#0E7C4A",
    )
}
