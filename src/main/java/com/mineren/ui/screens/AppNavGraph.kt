/*
 * Builds the app's navigation: a full-screen Surface holds a NavHost that opens on the start route
 * and moves from the start screen to the favourites route.
 */
package com.mineren.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.mineren.ui.home.StartScreen

@Composable
fun AppNavGraph() {
    // Remembered so the back stack survives recomposition; the start screen's callbacks use it to
    // navigate.
    val navController = rememberNavController()

    Surface (modifier = Modifier.fillMaxSize()) {
        NavHost (
            navController = navController,
            startDestination = screens.StartScreen.route
        ) {
            composable(screens.StartScreen.route) {
                // The menu selection and the banner click both push the favourites route onto the
                // back stack.
                StartScreen(
                    startMenuSelected = {navController.navigate(screens.FavoritenScreen.route) },
                    bannerClicked = {navController.navigate(screens.FavoritenScreen.route)}
                )
            }

            composable(screens.FavoritenScreen.route) {
            }

        }
    }
}
