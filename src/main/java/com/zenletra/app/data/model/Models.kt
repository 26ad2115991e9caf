/*
 * Converts untyped values to String or Int, returning null for null input.
 */
package com.zenletra.app.data.model

fun anyToString(v: Any?): String? = when (v) {
    null -> null
    is String -> v
    is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
    is Int -> v.toString()
    is Long -> v.toString()
    else -> v.toString()
}

fun anyToInt(v: Any?): Int? = when (v) {
    null -> null
    is Double -> v.toInt()
    is Int -> v
    is Long -> v.toInt()
    is String -> v.replace("+", "").trim().toIntOrNull()
    else -> null
}
