package com.mineren.ui.dashboard

fun Map<String, Any>.toBeatItem(): BeatItem{
    val item: Map<String, Any> = this
    // A missing key or a value of another type (such as a Long ID) falls back to 0 or "", so a row
    // never fails to map.
    return BeatItem(
        id = item["ID"] as? Int ?: 0,
        titel = item["TITEL"] as? String ?: "",
        sound = item["SOUND"] as? String ?: "",
        pic = item["PIC"] as? String ?: "",
        mp3 = item["MP3"] as? String ?: "",
        aktiv = item["AKTIV"] as? Int ?: 0,
        typ = item["TYP"] as? Int ?: 0
    )
}
