package com.mineren.ui.calendar

import androidx.compose.runtime.MutableState

import com.mineren.ui.tools.DatabaseManager

/**
 * Lädt Playlists und Lektionen aus der SQLite-Datenbank.
 *
 * Inhalt:
 * - Holt Daten über [DatabaseManager]
 * - Befüllt Compose-States für die UI
 *
 * Verwendung:
 * - Im Kalender-Screen beim ersten Laden aufrufen
 *
 */

// Lädt Playlists + Lektionen aus DB in UI-States
suspend fun loadCalendarData(
    dbHelper: DatabaseManager,
    playlists: MutableState<List<Map<String, Any>>>,
    lektionen: MutableState<List<Map<String, Any>>>,
) {
    // Each assignment replaces the whole list, so observers recompose; playlists are already
    // visible while lessons still load.
    playlists.value = dbHelper.getPlayListsE()
    lektionen.value = dbHelper.getWorkingItems()
}
