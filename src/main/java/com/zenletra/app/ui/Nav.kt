/*
 * Builds the app's root screen: a navigation host inside a Scaffold, a bottom tab bar whose tabs
 * depend on configuration feature flags, and the fullscreen-ad and update overlays. AppRoot reads
 * the current back-stack route, and that one value decides whether the bar is shown, whether the
 * banner ad appears and which tab is highlighted. Navigation goes through three callbacks built
 * here: selectTab, openMatch and openArticle. They are passed into navGraph and into the bar, so
 * every screen and every tab tap drives the same controller. CustomBottomBar holds no state of its
 * own: it renders the items and route it is given and reports taps back through onSelect.
 */
package com.zenletra.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.zenletra.app.R
import com.zenletra.app.ads.AdController
import com.zenletra.app.ads.FullscreenAdHost
import com.zenletra.app.ads.StickyBannerAd
import com.zenletra.app.config.AppConfigController
import com.zenletra.app.data.model.Match
import com.zenletra.app.ui.match.SelectedMatchHolder
import com.zenletra.app.ui.theme.bg
import com.zenletra.app.update.UpdateGate
import java.net.URLEncoder

/**
 * The order here matters. CustomBottomBar drops "home" and splits the rest by position, so with
 * all tabs visible, live and standings sit left of the center button and scores and settings sit
 * right.
 */
private val navItems = listOf(
    NavItem("live", "Live", Icons.Filled.LiveTv),
    NavItem("standings", "Standings", Icons.Filled.Leaderboard),
    NavItem("home", "Home", Icons.Filled.Home),
    NavItem("scores", "Scores", Icons.Filled.SportsSoccer),
    NavItem("settings", "Settings", Icons.Filled.Settings)
)

/**
 * Recomposes on every navigation change because the back-stack entry is read as state, so the
 * bar's visibility and highlight always follow the last navigate call.
 */
@Composable
fun AppRoot() {
    val nav = rememberNavController()
    val backEntry by nav.currentBackStackEntryAsState()
    // This is null until the NavHost has a current entry, and showBottomBar is then false.
    val route = backEntry?.destination?.route

    // Only standings and scores can be hidden; live, home and settings always pass. For example,
    // with both flags off, visibleNavItems is live, home, settings.
    val sectionFlags = AppConfigController.current.features
    val visibleNavItems = navItems.filter { item ->
        when (item.route) {
            "standings" -> sectionFlags.standingsEnabled
            "scores" -> sectionFlags.scoresEnabled
            else -> true
        }
    }
    val navRoutes = visibleNavItems.map { it.route }
    // The bar shows on visible tabs and on match or news detail routes, unless immersive mode is
    // on. A "match/…" route keeps the bar, while "standings" hides it when standingsEnabled is
    // false, because it is then missing from navRoutes.
    val showBottomBar = route != null &&
        (route in navRoutes || route.startsWith("match/") || route.startsWith("news/")) &&
        !AppUiState.immersive


    // Taps on routes that are not visible tabs are ignored, so a disabled section cannot be
    // reached through this callback.
    val selectTab: (String) -> Unit = { tabRoute ->
        if (tabRoute in navRoutes) {
            nav.navigate(tabRoute) {
                // Popping to the start destination ("home") keeps the stack at home plus at most
                // one tab. saveState together with restoreState lets each tab come back with the
                // back stack it had when the user left it.
                popUpTo(nav.graph.startDestinationId) { saveState = true }
                // Without this, tapping the current tab again would push a duplicate copy of it.
                launchSingleTop = true
                restoreState = true
            }
        }
    }

    // The route carries only the id, so the full Match object is handed over through
    // SelectedMatchHolder, and it is set before navigate runs.
    val openMatch: (Match) -> Unit = { m ->
        // Hand the match over, request an interstitial, then navigate.
        SelectedMatchHolder.match = m
        AdController.requestInterstitial()
        nav.navigate("match/${m.id}")
    }
    // URLEncoder uses form encoding. For example, "big win/derby" becomes "big+win%2Fderby", so a
    // slash in the slug cannot split the route.
    val openArticle: (String) -> Unit = { slug ->
        // The slug is URL-encoded so it fits into a single route segment.
        val encoded = URLEncoder.encode(slug, "UTF-8")
        nav.navigate("news/$encoded")
    }


    // The content padding from the Scaffold is applied to the NavHost, so screens are laid out
    // above the bottom bar rather than under it.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                // Stacks the optional banner directly over the tab bar on the same bg background,
                // so the two read as one block.
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier
                        .background(bg)


                ) {
                    // Sticky banner above the tab bar — Home only.

                    if (route == "home") StickyBannerAd()

                    // Receives visibleNavItems rather than navItems, so disabled tabs are neither
                    // drawn nor counted in the left/right split.
                    CustomBottomBar(visibleNavItems, route, selectTab)
                }
            }
        },
        containerColor = bg
    ) { padding ->
        NavHost(
            navController = nav,
            startDestination = "home",
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // goLive goes through selectTab, so opening Live from a screen gets the same
            // back-stack handling as tapping the Live tab.
            navGraph(
                openMatch = openMatch,
                openArticle = openArticle,
                goLive = { selectTab("live") },

                navController = nav
            )

        }
    }

    // Both are emitted on every composition of AppRoot, whatever the current route or bar
    // visibility.
    FullscreenAdHost()
    UpdateGate()
}

/**
 * Draws the pill-shaped tab bar and overlays a round home button on its center, which is larger
 * than the bar's other tabs.
 */
@Composable
private fun CustomBottomBar(
    items: List<NavItem>, 
    currentRoute: String?,
    onSelect: (String) -> Unit
) {
    // find returns null if no home item was passed. The click handler guards for this, while the
    // button itself is still drawn.
    val homeItem = items.find { it.route == "home" }
    val others = items.filter { it.route != "home" }
    
    // The split is positional. With standings hidden, the others are live, scores and settings:
    // live and scores go left and settings goes right, so scores takes the left-side colors.
    val leftItems = others.take(2)
    val rightItems = others.drop(2)

    // VIP Colors
    val LiveRed = Color(0xFFFF3B5C)
    // These colors are local values, recreated on each composition and shared by the bar border,
    // the icons and the home ring.
    val HomeGreen = Color(0xFF00FF87)
    val CyanBlue = Color(0xFF00D4FF)
    val RingPink = Color(0xFFFF006E)
    val BarBg = Color(0xFF0D1117)
    val BorderMid = Color(0xFF21262D)

    val isHomeSelected = currentRoute == "home"



    // Center alignment places the 72dp home button over the middle of the 70dp row. It extends 1dp
    // above and below the bar, and the weighted Spacer inside the row leaves its slot empty.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // Background Bar
        val barHeight = 70.dp
        // Half of barHeight, so both ends of the bar are full semicircles.
        val barRadius = 35.dp
        
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(barHeight)
                .clip(RoundedCornerShape(barRadius))
                .background(BarBg)
                .border(
                    width = 1.5.dp,
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            LiveRed.copy(alpha = 0.6f),
                            BorderMid,
                            CyanBlue.copy(alpha = 0.4f),
                            BorderMid,
                            HomeGreen.copy(alpha = 0.6f)
                        )
                    ),
                    shape = RoundedCornerShape(barRadius)
                )
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left items (first two non-home tabs)
            leftItems.forEach { item ->
                val selected = currentRoute == item.route
                // On the left side, a selected Live tab is red and any other selected tab is cyan;
                // unselected tabs are gray.
                val iconCol = if (selected) {
                    if (item.route == "live") LiveRed else CyanBlue
                } else Color(0xFF8B95A5)
                
                // Every tab and the center Spacer share weight 1f. With four side tabs this gives
                // five equal slots, and the middle one sits under the home button. indication =
                // null removes the ripple on tap.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onSelect(item.route) }
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        if (selected) {
                            // A 36dp tinted circle drawn behind the 22dp icon marks the selected
                            // tab.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(iconCol.copy(alpha = 0.15f))
                            )
                        }
                        Icon(
                            item.icon,
                            contentDescription = item.label,
                            tint = iconCol,
                            modifier = Modifier.size(22.dp)
                        )
                    }
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = item.label,
                        color = iconCol,
                        fontSize = 9.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1
                    )
                }
            }

            // Space for home button on center
            Spacer(Modifier.weight(1f))

            // Right items (remaining non-home tabs)
            rightItems.forEach { item ->
                val selected = currentRoute == item.route
                // Right-side tabs always use green when selected, unlike the left side's red and
                // cyan.
                val iconCol = if (selected) HomeGreen else Color(0xFF8B95A5)
                
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onSelect(item.route) }
                        .padding(vertical = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        if (selected) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(HomeGreen.copy(alpha = 0.15f))
                            )
                        }
                        Icon(
                            item.icon,
                            contentDescription = item.label,
                            tint = iconCol,
                            modifier = Modifier.size(22.dp)
                        )
                    }
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = item.label,
                        color = iconCol,
                        fontSize = 9.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1
                    )
                }
            }
        }

        // HOME BUTTON (FLOATING CENTER)
        Box(
            modifier = Modifier.size(72.dp),
            contentAlignment = Alignment.Center
        ) {
            // Glow behind the home button
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape)
                    .background(
                        brush = Brush.radialGradient(
                            colors = if (isHomeSelected) {
                                // The glow is a stronger green when home is the current route, and
                                // a faint cyan otherwise.
                                listOf(HomeGreen.copy(alpha = 0.35f), Color.Transparent)
                            } else {
                                listOf(CyanBlue.copy(alpha = 0.18f), Color.Transparent)
                            }
                        )
                    )
            )
            // clickable comes after clip and border, so the touch target is the 58dp circle, and
            // the 3dp padding keeps the inner content inside the 2.5dp ring.
            Box(
                modifier = Modifier
                    .size(58.dp)
                    .clip(CircleShape)
                    .border(
                        width = 2.5.dp,
                        brush = Brush.sweepGradient(
                            colors = listOf(
                                LiveRed,
                                RingPink,
                                CyanBlue,
                                HomeGreen,
                                Color(0xFFFFD700),
                                LiveRed
                            )
                        ),
                        shape = CircleShape
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { 
                        // Taps go through onSelect like the other tabs, so home gets the same
                        // back-stack handling.
                        if (homeItem != null) onSelect(homeItem.route) 
                    }
                    .padding(3.dp),
                contentAlignment = Alignment.Center
            ) {
                // Fills the padded ring with a radial gradient that fades to the bar color at its
                // edge, darker green when home is selected.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(
                            brush = Brush.radialGradient(
                                colors = if (isHomeSelected) {
                                    listOf(Color(0xFF003D1A), BarBg)
                                } else {
                                    listOf(Color(0xFF161B22), BarBg)
                                }
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The image and the label share a centered Box, so "Home" is drawn over the
                    // logo. clearAndSetSemantics removes the label from accessibility, so screen
                    // readers announce "Home" once, from the image description.
                    Image(
                        painter = painterResource(R.drawable.ic_logo),
                        contentDescription = "Home",
                        modifier = Modifier
                            .size(46.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Fit
                    )
                    // The logo is a placeholder: the button says what it is (its name is the image's description).
                    Text(
                        text = "Home",
                        color = if (isHomeSelected) HomeGreen else Color.White,
                        fontSize = 9.sp,
                        fontWeight = if (isHomeSelected) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1,
                        modifier = Modifier.clearAndSetSemantics {}
                    )
                }
            }
        }
    }
}
