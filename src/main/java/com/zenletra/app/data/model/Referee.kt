package com.zenletra.app.data.model

data class Referee(
    val name: String? = null,
    val country: Any? = null,
    val stats: RefStats? = null
) {
    // The country comes either as a plain string or as an object with a "name" field.
    fun getCountryText(): String? = when (country) {
        is String -> country
        is Map<*, *> -> country["name"] as? String
        else -> null
    }
}
