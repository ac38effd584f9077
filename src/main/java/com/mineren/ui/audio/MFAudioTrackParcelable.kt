package com.mineren.ui.audio

// AudioTrack → AudioTrackParcelable
fun AudioTrack.toParcelable() = AudioTrackParcelable(
    this.id,
    this.title,
    this.artist,
    this.desc,
    this.audioUrl
)
