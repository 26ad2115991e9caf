/*
 * Nullable name and logo, both defaulting to null when a value is missing.
 */
package com.zenletra.app.data.model

data class ContenderDto(
    val name: String? = null,
    val logo: String? = null
)
