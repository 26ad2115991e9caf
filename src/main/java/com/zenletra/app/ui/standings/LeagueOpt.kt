/*
 * Bundles a code, name and season string into one value whose equality and hash use all three
 * fields.
 */
package com.zenletra.app.ui.standings

data class LeagueOpt(val code: String, val name: String, val season: String)
