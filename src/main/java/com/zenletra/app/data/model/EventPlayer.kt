/*
 * Pairs an id of any type, or null, with an optional name.
 */
package com.zenletra.app.data.model

data class EventPlayer(
    val id: Any? = null,
    val name: String? = null
)
