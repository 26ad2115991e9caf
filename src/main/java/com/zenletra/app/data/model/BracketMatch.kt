/*
 * Holds one bracket match with two optional sides; every field has a default, so an empty instance
 * can be built.
 */
package com.zenletra.app.data.model

data class BracketMatch(
    val blockId:        Int      = 0,
    val matchId:        Any?     = null,
    val startTimestamp:  Long?   = null,
    val status:         String?  = null,
    val finished:       Boolean  = false,
    val home:           BracketSide? = null,
    val away:           BracketSide? = null
)
