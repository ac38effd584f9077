/*
 * Navigates to the items screen with the playlist's ID, the session ID, its PICI value and its
 * title.
 */
package com.mineren.ui.session

import androidx.navigation.NavController
import com.mineren.ui.favoriten.Screen

internal class PlaylistScreenOpenItems(
    private val playlist: Map<String, Any>,
    private val navController: NavController,
    private val sessionId: Int,
) : () -> Unit {
    override fun invoke() {
        // Casts throw on missing or mistyped keys.
        val pici = playlist["PICI"] as Int
        val id = playlist["ID"] as Int
        val titel = playlist["TITEL"] as String
        navController.navigate(Screen.PlayItems.pass(id, sessionId, pici, titel))
    }
}
