/*
 * Click handler that reads an item's ID, SID and picture name, turns the name into a drawable id,
 * and navigates to the audio player with all three.
 */
package com.mineren.ui.sos

import androidx.navigation.NavController

import com.mineren.ui.favoriten.Screen
import com.mineren.ui.library.getDrawableIdByName

internal class OpenAudioPlayerAction(
    private val setting: Map<String, Any>,
    private val navController: NavController
) : () -> Unit {
    override fun invoke(): Unit {
        val id = setting["ID"] as Int
        val sid = setting["SID"] as Int
        val pic = setting["PIC"] as String
        val drawableId = getDrawableIdByName(pic)
        navController.navigate(Screen.AudioPlayer.pass(sid, drawableId, id))
    }
}
