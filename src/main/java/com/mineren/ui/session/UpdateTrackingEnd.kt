/*
 * Writes the end of a tracking row, passing ms as both time values. Errors are logged, not thrown.
 */
package com.mineren.ui.session

import android.util.Log
import com.mineren.ui.tools.DatabaseManager

suspend fun updateTrackingEnd(dbHelper: DatabaseManager, id: Int, fmt: String, ms: Long)  {
    try {
        dbHelper.updTrackingData(id, fmt, ms, ms)
        Log.d("MiniPlayer", "updTrackingData (Ende): id=$id")
    } catch (e: Exception) {
        Log.e("MiniPlayer", "updTrackingData Fehler: ${e.message}")
    }
}
