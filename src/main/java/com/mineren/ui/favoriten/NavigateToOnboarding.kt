/*
 * A function object that navigates the given controller to the onboarding route each time it is
 * called.
 */
package com.mineren.ui.favoriten

import androidx.navigation.NavController

internal class NavigateToOnboarding(val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Onboarding.route)
    }
}
