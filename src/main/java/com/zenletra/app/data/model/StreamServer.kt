/*
 * One server entry; all four fields are nullable and default to null.
 */
package com.zenletra.app.data.model

data class StreamServer(
    val name:   String? = null,
    val url:    String? = null,
    val type:   String? = null,
    val header: Map<String, String>? = null
)
