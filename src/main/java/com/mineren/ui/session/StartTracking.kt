/*
 * Creates a tracking row when a track starts and stores its new id in trackingId for later
 * updates. Failures are only logged.
 */
package com.mineren.ui.session

import android.util.Log
import androidx.compose.runtime.MutableState
import com.mineren.ui.tools.DatabaseManager

suspend fun startTracking(track: Map<String, Any>, dbHelper: DatabaseManager, durFormatted: String, trackingId: MutableState<Int>)  {
    try {
        val pid = track["PID"] as? Int ?: 0
        val wid = track["WID"] as? Int ?: 0
        // A missing or non-Int WID becomes 0, so no row is written and trackingId keeps its old
        // value.
        if (wid > 0) {
            val newTrackingId = dbHelper.addTrackingData(pid, wid, durFormatted)
            trackingId.value = newTrackingId
            Log.d("MiniPlayer", "addTrackingData: wid=$wid → trackingId=$newTrackingId dur=$durFormatted")

        }
    } catch (e: Exception) {
        Log.e("MiniPlayer", "addTrackingData Fehler: ${e.message}")
    }
}
