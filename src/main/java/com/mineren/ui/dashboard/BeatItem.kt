/*
 * Holds one beat row's columns and builds its audio URL from the mp3 file name.
 */
package com.mineren.ui.dashboard

data class BeatItem(
    val id: Int,
    val titel: String,
    val sound: String,
    val pic: String,
    val mp3: String,
    val aktiv: Int,
    val typ: Int
) {
    fun getAudioUrl(): String {
        return "https://audio-host.example/h_files/SOUND/$mp3"
    }
}
