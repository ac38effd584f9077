/*
 * Holds the navigation controller and drawer state together as one value.
 */
package com.mineren.ui.circular

import androidx.compose.material3.DrawerState
import androidx.navigation.NavHostController

data class AppState(
    val navController: NavHostController,
    val drawerState: DrawerState,
)
