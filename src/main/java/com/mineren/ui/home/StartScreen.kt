/*
 * Builds the home screen from a scaffold whose bottom navigation bar and NavHost share one
 * NavController. While the current route is the start route, it also draws a column with the start
 * menu and a lazy list of progress items. That list comes from four fixed ItemData entries, and
 * each entry is rendered as a StepProgressItem that reads its fraction through a ProgressFraction.
 */
package com.mineren.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.mineren.model.ItemData
import com.mineren.ui.schwarz1
import com.mineren.ui.navigation.BottomNavigationBar
import com.mineren.ui.screens.screens

@Composable
fun StartScreen(
    startMenuSelected: () -> Unit = {},
    bannerClicked: () -> Unit = {}
    ) {
    // This one remembered controller is shared by the bottom bar, the NavHost and the route check,
    // so a tab tap changes which content is shown.
    val navController = rememberNavController()

    Scaffold(
            topBar = { },
            bottomBar = { BottomNavigationBar(navController = navController) }
        ) { paddingValues ->
        NavHost(
            navController = navController,
            startDestination = screens.StartScreen.route,
            modifier = Modifier.padding(paddingValues)
        ) {

            // These five routes are registered so navigation to them resolves, but each body draws
            // nothing.
            composable(screens.StartScreen.route) { }
            composable(screens.BibliothekScreen.route) { }
            composable(screens.SessionsScreen.route) { }
            composable(screens.KalenderScreen.route) { }
            composable(screens.DashboardScreen.route) { }
        }


        // Scaffold padding keeps this content clear of the bottom bar. It is the start tab's
        // content, so the other tabs show their own destinations.
        if (navController.currentBackStackEntryAsState().value?.destination?.route == screens.StartScreen.route) Column(
            modifier = Modifier
                .fillMaxSize()
                .wrapContentSize(Alignment.TopStart)
                .background(schwarz1)
                .padding(paddingValues)
        ) {

                // The start menu's selection is forwarded to the caller's startMenuSelected
                // callback, which is a no-op by default.
                StartMenu { startMenuSelected() }





                LazyColumn(Modifier.fillMaxSize()) {
                    // Items 1 and 2 have identical fields except id; the list keys on id, so ids
                    // must stay unique or the lazy list rejects the duplicate key.
                    val steps = listOf(
                        ItemData(1, "Projekt Beta", "Aufgaben: 12/15", "Deadline: 7 Tage", 80f),
                        ItemData(2, "Projekt Beta", "Aufgaben: 12/15", "Deadline: 7 Tage", 80f),
                        ItemData(3, "Projekt Gamma", "Aufgaben: 3/10", "Deadline: 2 Tage", 30f),
                        ItemData(4, "Projekt Delta", "Aufgaben: 9/9", "Deadline: Abgeschlossen", 100f)
                    )
                    items(steps, key = { it.id }) { itemData ->
                        StepProgressItem(
                            getProgress = ProgressFraction(itemData),
                            title = itemData.title,
                            subtitle1 = itemData.description,
                            subtitle2 = itemData.additionalInfo
                        )
                    }
                }
            }
    }



}


/**
 * The preview calls StartScreen with its default no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun StartScreenPreview() {
    StartScreen()
}
