/*
 * Holds a player's identity; id and both number fields accept values of any type.
 */
package com.zenletra.app.data.model

data class PlayerInfo(
    val id: Any? = null,
    val name: String? = null,
    val shortName: String? = null,
    val position: String? = null,
    val jerseyNumber: Any? = null,
    val shirtNumber: Any? = null
)
