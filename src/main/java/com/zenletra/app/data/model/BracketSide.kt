/*
 * Holds one bracket side's optional fields, each null by default when not supplied.
 */
package com.zenletra.app.data.model

data class BracketSide(
    val name: String? = null,
    val logoUrl: String? = null,
    val placeholder: String? = null,
    val sourceBlockId: Int? = null,
    val score: Int? = null,
    val winner: Boolean? = null
)
