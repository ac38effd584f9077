/*
 * Holds one stored calendar event; schnitt is 0 when it is not given.
 */
package com.mineren.ui.calendar

data class DbCalendarEvent(
    val id: Int,
    val evVon: String,
    val timeLabel: String,
    val titel: String,
    val type: Int,
    val playlistId: Int,
    val workId: Int,
    val schnitt: Int = 0
)
