package com.mineren.ui.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz2
import com.mineren.ui.screens.screens

@Composable
fun BottomNavigationBar(navController: NavController) {
    // Holds the index into items of the selected tab and starts at 0 (Home). rememberSaveable
    // keeps it across configuration changes. Taps set it, and it follows the shown destination
    // (back, or a tab opened by the app).
    var state by rememberSaveable{ mutableIntStateOf(0) }

    // The list order defines the indices held in state, so reordering the entries changes which
    // tab starts selected and which one is the logo.
    val items = listOf(
        NavigationItem("Home",ImageVector.vectorResource(R.drawable.home_svg),screens.StartScreen.route),
        NavigationItem("Bibliothek",ImageVector.vectorResource(R.drawable.books_svg),screens.BibliothekScreen.route),
        NavigationItem("",ImageVector.vectorResource(R.drawable.mineren_logo),screens.SessionsScreen.route),
        NavigationItem("Kalender",ImageVector.vectorResource(R.drawable.calendar_svg),screens.KalenderScreen.route),
        NavigationItem("Dashboard",ImageVector.vectorResource(R.drawable.dashboard_svg),screens.DashboardScreen.route),
    )
    // A tap puts its tab on the back stack once above Home, so back returns to Home.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    LaunchedEffect(currentRoute) { items.indexOfFirst { it.route == currentRoute }.let { if (it >= 0) state = it } }
    // The schwarz2 container is the background behind the white unselected labels.
    NavigationBar(
        containerColor = schwarz2,
    ) {
        items.forEachIndexed { index, item ->
            val isSelected = state == index
            // An empty title marks the centre logo item. It gets a 20 dp icon and its own
            // selection colours, and its label and content description stay empty.
            if(item.title == ""){
                NavigationBarItem(
                    selected = isSelected,
                    onClick = {
                        state = index
                        navController.navigate(item.route) { popUpTo(navController.graph.startDestinationId); launchSingleTop = true }// Durch state wird Farbe verändert und sobald onClick ausgelöst wird, wird cursor auf gold gelegt. Sobald neuer ausgelöst wird von onClick, wechselt Cursor und changed wieder farbe von vorherigem layot ins weiß
                        // state if state is index true else false

                    },

                    icon = {
                        Icon(
                            imageVector = item.icon,
                            contentDescription = item.title,
                            modifier = Modifier
                                .size(20.dp)
                        )
                    },
                    label = {
                        Text(
                            text = item.title,
                            color = if(index==state) gold else Color.White)
                    },
                    colors =  NavigationBarItemDefaults.colors(
                        selectedIconColor = rahm,
                        indicatorColor = MaterialTheme.colorScheme.primary
                    ),
                )
            }else{
                // For regular items, the selected icon is gold on a rahm indicator and the
                // selected label is gold. All other labels are white.
                NavigationBarItem(
                    selected = isSelected,
                    onClick = {
                        state = index
                        navController.navigate(item.route) { popUpTo(navController.graph.startDestinationId); launchSingleTop = true }// Durch state wird Farbe verändert und sobald onClick ausgelöst wird, wird cursor auf gold gelegt. Sobald neuer ausgelöst wird von onClick, wechselt Cursor und changed wieder farbe von vorherigem layot ins weiß
                        // state if state is index true else false

                    },

                    icon = {
                        Icon(
                            imageVector = item.icon,
                            contentDescription = item.title
                        )
                    },
                    label = {
                        Text(
                            text = item.title,
                            color = if(index==state) gold else Color.White)
                            },
                    colors =  NavigationBarItemDefaults.colors(
                        selectedIconColor = gold,
                        indicatorColor = rahm
                    ),

                    )
            }

        }
    }





}



/**
 * Shows the logo at a fixed 48 dp, tinted magenta, independent of the navigation state.
 */
@Composable
fun CustomizedIconDisplay() {
    // Icons Vector Image und Vectar drawable kann direkt genutzt werden
    val icon: ImageVector = ImageVector.vectorResource(R.drawable.mineren_logo)
    Icon(
        icon,
        contentDescription = "Home Icon",
        modifier = Modifier
            .size(48.dp),
        tint = Color.Magenta
    )
}
