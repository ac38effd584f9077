/*
 * Defines the navigation routes as a sealed set of singleton objects, each holding the string that
 * NavHost registers and navigates by.
 */
package com.mineren.ui.screens

sealed class screens (val route: String){
    data object StartScreen: screens(route = "start_screen")
    data object DashboardScreen: screens(route = "dashboard_screen")
    data object BibliothekScreen: screens(route = "bibliothek_screen")
    data object KalenderScreen: screens(route = "kalender_screen")
    data object SessionsScreen: screens(route = "session_screen")
    data object FavoritenScreen: screens(route = "favoriten_screen")
}
