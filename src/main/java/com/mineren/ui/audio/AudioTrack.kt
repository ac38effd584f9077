package com.mineren.ui.audio

// One lesson's track as DatabaseManager.getAllLibTracks builds it.
data class AudioTrack(
    val id: Int,
    val title: String,
    val artist: String,
    val desc: String,
    val audioUrl: String
)
