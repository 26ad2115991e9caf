/*
 * Holds the app configuration as it arrives, where any field may be absent, and turns it into an
 * AppConfig in one call that never yields a null for these settings, except the update message.
 * The nested banner and feature DTOs convert through their own methods, and if either is missing
 * the shared BannerConfig and FeatureFlags defaults are used instead.
 */
package com.zenletra.app.data.model

/**
 * Raw app config response. All fields are nullable/optional.
 * [toAppConfig] converts this into the strongly-typed [AppConfig]
 * by filling any missing fields with local defaults.
 */
data class AppConfigResponse(
    val ok: Boolean = false,
    val version: Int = 0,
    val banner: BannerConfigDto? = null,
    val homeSections: List<String>? = null,
    val features: FeatureFlagsDto? = null,
    val betName: String? = null,
    val betUrl: String? = null,
    val facebookUrl: String? = null,
    val websiteUrl: String? = null,
    val telegramChannel: String? = null,
    val telegramAdmin: String? = null,
    val minSupportedVersion: String? = null,
    val minSupportedVersionCode: Int? = null,
    val latestVersion: String? = null,
    val latestVersionCode: Int? = null,
    val apkUrl: String? = null,
    val updateMessage: String? = null
) {
    /**
     * Each value is taken as received or else replaced by a fixed fallback. An empty homeSections
     * list counts as missing, so [] gives AppConfig.DEFAULT_SECTIONS, not an empty home screen.
     * The ok flag is not carried over.
     */
    fun toAppConfig(): AppConfig {
        // version is passed straight through, so a response without it yields 0. updateMessage is
        // the only value left nullable.
        return AppConfig(
            version = version,
            banner = banner?.toBannerConfig() ?: BannerConfig.DEFAULT,
            homeSections = if (homeSections != null && homeSections.isNotEmpty()) homeSections else AppConfig.DEFAULT_SECTIONS,
            features = features?.toFeatureFlags() ?: FeatureFlags.DEFAULT,
            betName = betName ?: "",
            betUrl = betUrl ?: "https://1xbet.com",
            facebookUrl = facebookUrl ?: "https://www.facebook.com/examplepage",
            websiteUrl = websiteUrl ?: "https://streamapp.example",
            telegramChannel = telegramChannel ?: "examplechannel",
            telegramAdmin = telegramAdmin ?: "exampleadmin",
            minSupportedVersion = minSupportedVersion ?: "1.0.0",
            minSupportedVersionCode = minSupportedVersionCode ?: 1,
            latestVersion = latestVersion ?: "1.0.0",
            latestVersionCode = latestVersionCode ?: 1,
            apkUrl = apkUrl ?: "https://streamapp.example/app.apk",
            updateMessage = updateMessage
        )
    }
}
