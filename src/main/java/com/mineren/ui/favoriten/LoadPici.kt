/*
 * Resolves a drawable id for the player screen. A positive wid uses the favorite's PIC name.
 * Otherwise a positive pid takes the SESSIONID of the first playlist entry and looks up its
 * library image name.
 */
package com.mineren.ui.favoriten

import android.util.Log
import com.mineren.ui.library.getDrawableIdByName
import com.mineren.ui.tools.DatabaseManager

internal suspend fun loadPici(
    wid: Int,
    dbHelper: DatabaseManager,
    pid: Int
): Int {
    return try {
        // When both ids are positive, wid wins and pid is ignored.
        when {
            wid > 0 -> {
                val favoritById = dbHelper.getFavoritById(wid)
                val pic = favoritById?.get("PIC") as? String
                    ?: "blank"
                // A missing PIC falls back to "blank", and "30tage" is looked up as "_0tage".
                getDrawableIdByName(if (pic == "30tage") "_0tage" else pic)
            }
            pid > 0 -> {
                val playList = dbHelper.getPlayListwithID(pid)
                if (playList.isNotEmpty()) {
                    val pic = playList[0]["SESSIONID"] as? Int ?: 0
                    dbHelper.getLibImage(pic).let { if (it == "30tage") getDrawableIdByName("_0tage") else getDrawableIdByName(it) }
                } else 0
            }
            else -> 0
        }
    } catch (e: Exception) {
        // A failure in any lookup is logged and gives 0, the same as non-positive ids or an empty
        // playlist.
        Log.e("AppNav", "pici laden Fehler: ${e.message}")
        0
    }
}
