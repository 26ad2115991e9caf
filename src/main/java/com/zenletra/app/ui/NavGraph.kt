/*
 * Registers the app's destinations on a NavGraphBuilder and holds one piece of app-wide UI state.
 * The five tab routes take no arguments, while match/{id} and news/{slug} read their argument from
 * the back-stack entry and pop the stack on back. Opening a match or an article and switching to
 * the live tab go through callbacks the caller passes in, so those screens never get the
 * NavController.
 */
package com.zenletra.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.home.HomeScreen
import com.zenletra.app.ui.home.LiveScreen
import com.zenletra.app.ui.match.MatchScreen
import com.zenletra.app.ui.news.NewsArticleScreen
import com.zenletra.app.ui.scores.ScoresScreen
import com.zenletra.app.ui.settings.SettingsScreen
import com.zenletra.app.ui.standings.StandingsScreen

data class NavItem(val route: String, val label: String, val icon: ImageVector)

/** App-wide UI flags; [immersive] is set while the match player is full screen. */
object AppUiState {
    /**
     * Backed by Compose state, so composables that read it recompose when it changes.
     */
    var immersive by mutableStateOf(false)
}

fun NavGraphBuilder.navGraph(
    openMatch: (Match) -> Unit,
    openArticle: (String) -> Unit,
    goLive: () -> Unit,
    navController: NavController,
) {
    composable("home") {
        // The lambda passed as onNavigateTab only calls goLive.
        HomeScreen(onMatchClick = openMatch, onArticleClick = openArticle, onNavigateTab = { goLive() })
    }
    composable("live") { LiveScreen(onMatchClick = openMatch) }
    composable("standings") { StandingsScreen() }
    composable("scores") { ScoresScreen(onMatchClick = openMatch) }
    composable("settings") { SettingsScreen() }
    // A missing id argument becomes an empty string rather than null, so MatchScreen always
    // receives a String.
    composable("match/{id}") { entry ->
        MatchScreen(entry.arguments?.getString("id").orEmpty(), onBack = { navController.popBackStack() })
    }
    composable("news/{slug}") { entry ->
        NewsArticleScreen(entry.arguments?.getString("slug").orEmpty(), onBack = { navController.popBackStack() })
    }
}
