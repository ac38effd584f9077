/*
 * Builds the row for one playlist the same way as the lesson rows. On click it opens the
 * event-creation route with the selected date, title, LANG and the playlist ID.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.mineren.ui.favoriten.Screen

class PlaylistItemContent(
    private val itemsList: List<Map<String, Any>>,
    private val navController: NavController,
    private val selectedDate: java.time.LocalDate
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val playlist = itemsList[index]
        val onClick = remember(playlist, navController, selectedDate) {
            {
                val title = playlist["TITEL"] as? String ?: ""
                // Unlike lessons, LANG is read directly as an Int, so a String value such as "30
                // min" falls back to 0.
                val lang = (playlist["LANG"] as? Int) ?: 0
                val id = playlist["ID"] as? Int ?: 0
                // Here the playlist ID goes in the fourth argument and 0 in the fifth.
                navController.navigate(
                    Screen.CreateCalendarEvent.pass(
                        selectedDate.toString(),
                        title,
                        lang,
                        id,
                        0
                    )
                )
            }
        }
        AddEventPlaylistItem(playlist, onClick)
    }
}
