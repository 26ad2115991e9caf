package com.zenletra.app.ui.scores

// A selectable league entry.
data class StatLeague(val id: String, val name: String, val season: String)
