/*
 * Callback that reads "PICI", "ID" and "TITEL" from a playlist map and navigates to the PlayItems
 * route with them plus the session ID.
 */
package com.mineren.ui.dashboard

import androidx.navigation.NavController

import com.mineren.ui.favoriten.Screen

internal class PlayPlaylistAction(
    private val playlist: Map<String, Any>,
    private val navController: NavController,
    private val sessionID: Int
) : () -> Unit {
    override fun invoke() {
        val lvl = playlist["PICI"] as Int
        val mID = playlist["ID"] as Int
        val title = playlist["TITEL"] as String
        navController.navigate(Screen.PlayItems.pass(mID, sessionID, lvl, title))
    }
}
