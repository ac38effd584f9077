/*
 * Writes the first name, trimmed of surrounding whitespace, to the database through updateVname.
 */
package com.mineren.ui.profile

import androidx.compose.runtime.MutableState

import com.mineren.ui.tools.DatabaseManager

internal fun meineDatenUpdateVorname(dbHelper: DatabaseManager, vornameState: MutableState<String>) {
    dbHelper.updateVname(vornameState.value.trim())
}
