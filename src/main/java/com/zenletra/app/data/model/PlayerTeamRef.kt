/*
 * Refers to a player's team by an id of any type and a nullable name.
 */
package com.zenletra.app.data.model

data class PlayerTeamRef(
    val id: Any? = null,
    val name: String? = null
)
