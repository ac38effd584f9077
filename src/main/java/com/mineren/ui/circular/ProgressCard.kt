/*
 * Provides an app-wide state holder to composables and draws an item either as a tab bar or as a
 * progress card. AppStateProvider builds an AppState from a nav controller and a drawer state and
 * exposes it through LocalAppState to its content. ProgressCard branches on the item's id: id 1
 * shows a segmented control whose selected index lives in remembered state, and picking index 1
 * navigates the hosting view's NavController to the home fragment. Every other item shows a
 * clickable card with a circular percentage and three texts. loadHomeFragment navigates from home
 * to settings as soon as it is composed.
 */
package com.mineren.ui.circular

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.findNavController
import com.mineren.R
import com.mineren.model.ItemData
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2

/**
 * The factory has no default, so reading LocalAppState.current anywhere outside AppStateProvider
 * throws. Being static, a newly provided value recomposes the whole provided subtree rather than
 * only the places that read it.
 */
val LocalAppState = staticCompositionLocalOf<AppState> {
    throw IllegalStateException("No AppState provided")
}

@Composable
fun AppStateProvider(
    navController: NavHostController = rememberNavController(),
    drawerState: DrawerState = rememberDrawerState(DrawerValue.Closed),
    content: @Composable () -> Unit
) {
    // remember has no keys, so the AppState is built on the first composition and kept. If a
    // caller later passes a different navController or drawerState, the first pair stays in use.
    val appState = remember {
        AppState(navController, drawerState)
    }

    // Everything composed inside content, at any depth, sees this same appState through
    // LocalAppState.current.
    CompositionLocalProvider(LocalAppState provides appState) {
        content()
    }
}

@Composable
fun ProgressCard(
    item: ItemData,
    onClick: () -> Unit,

) {
    System.out.print(item)
    // Only id 1 takes this branch, and here onClick is never called.
    if (item.id == 1) {
        val tabs = listOf("Start","Favoriten", "Portfolio", "Boarding")
        // Starts on index 0, "Start". The index survives recomposition but resets to 0 if this
        // branch leaves composition and comes back.
        val selectedTab = remember { mutableIntStateOf(0) }

        MaterialTheme {
            Surface(

                modifier = Modifier
                    .padding(horizontal = 4.dp, vertical = 2.dp),


                ) {
                // A tap writes the tapped index into selectedTab. That recomposes this block and
                // re-runs the when below, so tapping "Favoriten" sets 1 and takes branch 1.
                ModernSegmentedControl(
                    modifier = Modifier.fillMaxWidth(),
                    items = tabs,
                    selectedIndex = selectedTab.intValue,
                    onItemSelected = { selectedTab.intValue = it },
                    isScrollable = false,
                    colors = SegmentedControlColors(
                        containerColor = schwarz1,
                        controlContainerColor = rahm,
                        controlSelectedColor = gold,
                        controlContentColor = gold,
                        controlSelectedContentColor = gold
                    )
                )

                // Index 0 adds nothing below the control; indices 2 and 3 only print to standard
                // output.
                when (selectedTab.intValue) {
                    1 -> {
                        // The fragment graph's controller that hosts this view; it is navigated
                        // once when the tab is chosen, not on each recomposition.
                        val navController = LocalView.current.findNavController()
                        val currentBackStackEntry =
                            navController.currentBackStackEntryAsState().value

                        // Leaving tab 1 and returning starts a new effect, so the navigation to
                        // the home fragment happens again on each return.
                        LaunchedEffect(Unit) { navController.navigate(R.id.homeFragment) }

                    }


                    2 -> System.out.print("Tab3")
                    3 -> System.out.print("Tab4")
                }

            }
        }
    }
    else {
        // Taps anywhere on the card go to onClick.
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 50.dp),
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = schwarz2
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 4.dp
            ),
            border = BorderStroke(0.2.dp, gold),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Linke Seite - Progress Circle
                Box(
                    modifier = Modifier.size(140.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // progressValue is read as a percentage, so a value of 75 draws 0.75 of the
                    // ring.
                    CircularProgressIndicator(
                        progress = { item.progressValue / 100f },
                        modifier = Modifier.fillMaxSize(),
                        color = gold,
                        strokeWidth = 6.dp,
                        trackColor = schwarz1)

                    // toInt drops any fraction, so a progressValue of 42.9 shows as "42%".
                    Text(
                        text = "${item.progressValue.toInt()}%",

                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.primary
                    )

                }

                // This gap separates the 140 dp ring from the text column. The column's weight(1f)
                // then takes all the remaining row width.
                Spacer(modifier = Modifier.width(16.dp))

                // Rechte Seite - Texte
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = item.title,
                        color = Color(0XFF333333),
                        fontSize = 18.sp,
                        style = MaterialTheme.typography.titleMedium
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // SpaceBetween pushes description to the left edge and additionalInfo to the
                    // right edge of the column.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = item.description,
                            color = Color(0XFF666666),
                            fontSize = 14.sp
                        )
                        Text(
                            text = item.additionalInfo,
                            color = Color(0XFF666666),
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * It renders nothing and only navigates. The Unit key means the navigate call runs once each time
 * this enters composition, not on recompositions.
 */
@Composable
fun loadHomeFragment() {
    // findNavController throws if the hosting view has no NavController, so this must be composed
    // inside a view that a navigation host owns.
    val navController = LocalView.current.findNavController()
    LaunchedEffect(Unit) { navController.navigate(R.id.action_homeFragment_to_settingsFragment) }

}
