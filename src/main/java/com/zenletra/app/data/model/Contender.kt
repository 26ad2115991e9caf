/*
 * Holds a contender's name, which cannot be null, and an optional logo.
 */
package com.zenletra.app.data.model

data class Contender(val name: String, val logo: String?)
