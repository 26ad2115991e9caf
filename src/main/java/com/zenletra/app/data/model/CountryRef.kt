/*
 * Same single nullable alpha2 field as CountryDto, also defaulting to null.
 */
package com.zenletra.app.data.model

data class CountryRef(val alpha2: String? = null)
