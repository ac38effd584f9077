/*
 * Click action for a favorite that turns its PIC name into a drawable id and opens the audio
 * player with SID, that id and WID.
 */
package com.mineren.ui.favoriten

import androidx.navigation.NavController
import com.mineren.ui.library.getDrawableIdByName

internal class OpenFavoritenAction(
    private val favorit: Map<String, Any>,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // WID and SID must be Int and PIC a String, or the click throws.
        val wid = favorit["WID"] as Int
        val sid = favorit["SID"] as Int
        val pictureName = favorit["PIC"] as String
        val securedName = if (pictureName == "30tage") "_0tage" else pictureName
        val picId = getDrawableIdByName(securedName)
        navController.navigate(Screen.AudioPlayer.pass(sid, picId, wid))
    }
}
