package com.zenletra.app.data.model

/** Odds choices grouped under a title */
data class OddsSection(val title: String, val choices: List<OddsSectionChoice>)
