/*
 * Builds the row for one lesson in a lazy list. It reads the lesson map at the given index, shows
 * it through AddEventLektionItem, and on click opens the event-creation route built from the
 * selected date and the lesson's fields.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.mineren.ui.favoriten.Screen

class LektionItemContent(
    private val itemsList: List<Map<String, Any>>,
    private val navController: NavController,
    private val selectedDate: java.time.LocalDate
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val lektion = itemsList[index]
        // Keyed on lesson, controller and date, so the click lambda is rebuilt only when one of
        // them changes.
        val onClick = remember(lektion, navController, selectedDate) {
            {
                val title = lektion["TITEL"] as? String ?: ""
                val langStr = (lektion["LANG"] as? String) ?: "0"
                // A missing ID or one that is not an Int becomes 0.
                val id = (lektion["ID"] as? Int) ?: 0
                // Erste Zahl aus "LANG" (z. B. "30 ...") übernehmen
                val langNum = langStr.split(" ").firstOrNull()?.toIntOrNull() ?: 0
                // Example: LANG "30 min" passes 30, while "" or "abc" passes 0. The lesson ID goes
                // in the fifth argument and 0 in the fourth, the reverse of PlaylistItemContent.
                navController.navigate(
                    Screen.CreateCalendarEvent.pass(
                        selectedDate.toString(),
                        title,
                        langNum,
                        0,
                        id
                    )
                )
            }
        }
        AddEventLektionItem(lektion, onClick)
    }
}
