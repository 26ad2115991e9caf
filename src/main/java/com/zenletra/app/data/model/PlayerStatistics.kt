/*
 * Counts of goals, assists and appearances; a missing count stays null, not zero.
 */
package com.zenletra.app.data.model

data class PlayerStatistics(
    val goals: Int? = null,
    val assists: Int? = null,
    val appearances: Int? = null
)
