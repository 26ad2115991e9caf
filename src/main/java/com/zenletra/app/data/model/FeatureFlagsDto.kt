/*
 * Nullable flags whose toFeatureFlags replaces each null with the matching FeatureFlags.DEFAULT
 * value, so a missing flag reads as enabled.
 */
package com.zenletra.app.data.model

data class FeatureFlagsDto(
    val standingsEnabled: Boolean? = null,
    val scoresEnabled: Boolean? = null
) {
    fun toFeatureFlags() = FeatureFlags(
        standingsEnabled = standingsEnabled ?: FeatureFlags.DEFAULT.standingsEnabled,
        scoresEnabled = scoresEnabled ?: FeatureFlags.DEFAULT.scoresEnabled
    )
}
