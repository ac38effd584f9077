/*
 * Selects menu item 0, then opens the portfolio route and reuses it if it is already on top.
 */
package com.mineren.ui.favoriten

import androidx.navigation.NavController

internal suspend fun openPortfolio(
    onMenuItemSelected: (Int) -> Unit,
    navController: NavController
) {
    onMenuItemSelected(0)
    navController.navigate(Screen.Portfolio.route) {
        launchSingleTop = true
    }
}
