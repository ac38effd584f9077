/*
 * Returns the rows the database manager gives for one event id, unchanged.
 */
package com.mineren.ui.calendar

import com.mineren.ui.tools.DatabaseManager

import java.util.ArrayList
import java.util.HashMap

suspend fun loadRawEvent(dbHelper: DatabaseManager, eventId: Int): ArrayList<HashMap<String, Any>> {

    return dbHelper.getEvent(eventId)


}
