/*
 * Wraps a single optional alpha2 string that is null by default.
 */
package com.zenletra.app.data.model

data class CountryDto(val alpha2: String? = null)
