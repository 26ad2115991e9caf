/*
 * A raw player event that formats its minute for display.
 */
package com.zenletra.app.data.model

data class PlayerEventRaw(
    val type: String? = null,
    val time: Int? = null,
    val addedTime: Int? = null
) {
    val minuteText: String get() {
        val t = time ?: return ""
        // Time 45 with addedTime 2 gives 45+2'; null or zero addedTime gives 45'.
        return if (addedTime != null && addedTime > 0) "$t+$addedTime'" else "$t'"
    }
}
