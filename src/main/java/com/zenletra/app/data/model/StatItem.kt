/*
 * A named statistic whose untyped value is read either as display text or as a number.
 */
package com.zenletra.app.data.model

data class StatItem(
    val displayName: String? = null,
    val value: Any? = null
) {
    val text: String get() = anyToString(value) ?: "-"
    /**
     * Strings lose percent signs first, so "55%" gives 55.0; unparsable strings and other types
     * give 0.0.
     */
    val num: Double get() = when (value) {
        is Double -> value
        is Int -> value.toDouble()
        is String -> value.replace("%", "").trim().toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}
