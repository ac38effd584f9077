/*
 * Turns one raw row map, keyed by upper-case column names, into a BeatItem.
 */
package com.mineren.ui.dashboard

/**
 * A missing key or a value of another type, such as a Long under ID, becomes 0 or an empty string
 * instead of throwing.
 */
fun Map<String, Any>.toBeatItem(): BeatItem{
    return BeatItem(
        id = this["ID"] as? Int ?: 0,
        titel = this["TITEL"] as? String ?: "",
        sound = this["SOUND"] as? String ?: "",
        pic = this["PIC"] as? String ?: "",
        mp3 = this["MP3"] as? String ?: "",
        aktiv = this["AKTIV"] as? Int ?: 0,
        typ = this["TYP"] as? Int ?: 0
    )
}
