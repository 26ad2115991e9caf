/*
 * Two screen toggles; DEFAULT turns both on and fills FeatureFlagsDto's missing values.
 */
package com.zenletra.app.data.model

data class FeatureFlags(
    val standingsEnabled: Boolean,
    val scoresEnabled: Boolean
) {
    companion object {
        val DEFAULT = FeatureFlags(standingsEnabled = true, scoresEnabled = true)
    }
}
