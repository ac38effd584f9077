/*
 * Fetches raw beat rows by passing a fixed parenthesized list string to getBeat.
 */
package com.mineren.ui.dashboard

import com.mineren.ui.tools.DatabaseManager

fun loadRaw(dbHelper: DatabaseManager): List<Map<String, Any>> {
    return dbHelper.getBeat("(2, 3, 4)")
}
