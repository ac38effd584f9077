package com.mineren.ui.favoriten

import androidx.compose.runtime.MutableState
import com.mineren.ui.tools.DatabaseManager

/**
 * Lädt die Sessions und liefert eine Liste von Maps.
 *
 * Nutzt getLibSessionswithLevel(currentLevel) – Level wird direkt an die DB gereicht.
 */
internal fun loadLibSessions(
    dbHelper: DatabaseManager,
    currentLevel: MutableState<Int>
): ArrayList<HashMap<String, Any>> {
    // The level is read once per call, so a later level change needs another call.
    return dbHelper.getLibSessionswithLevel(currentLevel.value)  // LIB SESSIONS
}
