@file:JvmName("StandingsViewModelKt")

package com.zenletra.app.ui.standings

val LEAGUES = listOf(
    LeagueOpt("PL",  "Premier League", ""),
    LeagueOpt("PD",  "La Liga",        ""),
    LeagueOpt("BL1", "Bundesliga",     ""),
    LeagueOpt("SA",  "Serie A",        ""),
    LeagueOpt("FL1", "Ligue 1",        "")
)
