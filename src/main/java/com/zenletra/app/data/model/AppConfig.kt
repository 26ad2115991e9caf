/*
 * Describes the app's configuration as one immutable value: banner and feature settings, ordered
 * home section keys, outbound links, contact handles and version thresholds, plus a built-in
 * default instance.
 */
package com.zenletra.app.data.model

/**
 * Each version threshold is kept twice, as a display string and as an integer code.
 */
data class AppConfig(
    val version: Int,
    val banner: BannerConfig,
    val homeSections: List<String>,
    val features: FeatureFlags,
    val betName: String,
    val betUrl: String,
    val facebookUrl: String,
    val websiteUrl: String,
    val telegramChannel: String,
    val telegramAdmin: String,
    val minSupportedVersion: String,
    val minSupportedVersionCode: Int,
    val latestVersion: String,
    val latestVersionCode: Int,
    val apkUrl: String,
    val updateMessage: String?
) {
    companion object {
        /**
         * Section keys in their default order, which DEFAULT uses for homeSections.
         */
        val DEFAULT_SECTIONS = listOf("banner", "live", "today", "news")
        /**
         * Fallback instance with version 0, no update message, and minimum and latest versions
         * both "1.0.0" with code 1.
         */
        val DEFAULT = AppConfig(
            version = 0,
            banner = BannerConfig.DEFAULT,
            homeSections = DEFAULT_SECTIONS,
            features = FeatureFlags.DEFAULT,
            betName = "",
            betUrl = "https://1xbet.com",
            facebookUrl = "https://www.facebook.com/example.page",
            websiteUrl = "https://app.example",
            telegramChannel = "example_channel",
            telegramAdmin = "example_admin",
            minSupportedVersion = "1.0.0",
            minSupportedVersionCode = 1,
            latestVersion = "1.0.0",
            latestVersionCode = 1,
            apkUrl = "https://app.example/app.apk",
            updateMessage = null
        )
    }
}
