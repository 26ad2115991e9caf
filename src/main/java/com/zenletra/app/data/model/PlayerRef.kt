/*
 * Describes a player through optional identity, position, country and club fields, all defaulting
 * to null.
 */
package com.zenletra.app.data.model

data class PlayerRef(
    val id: Any? = null,
    val name: String? = null,
    val shortName: String? = null,
    val position: String? = null,
    val jerseyNumber: Any? = null,
    val country: CountryRef? = null,
    val clubName: String? = null,
    val clubId: Int? = null
)
