/*
 * Carries a stream result: ok defaults to false, servers to an empty list, and every other field
 * to null.
 */
package com.zenletra.app.data.model

data class StreamResponse(
    val ok:      Boolean = false,
    val url:     String? = null,
    val headers: Map<String, String>? = null,
    val type:    String? = null,
    val servers: List<StreamServer> = emptyList(),
    val error:   String? = null
)
