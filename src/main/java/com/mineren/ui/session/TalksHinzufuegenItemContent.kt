/*
 * Renders one talk row of a lazy list from an untyped map, turning missing or mistyped values into
 * empty strings or 0, and lets a tap add or remove the talk's WID from the shared selection.
 */
package com.mineren.ui.session

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun TalksHinzufuegenItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<Map<String, Any>>,
    selectedWids: MutableState<Set<Int>>
) {
    val talk = items[index]
    // Talks without a numeric WID all map to 0, so they are selected and deselected together.
    val wid = (talk["WID"] as? Number)?.toInt() ?: 0
    val isSelected = selectedWids.value.contains(wid)
    // Toggles the talk's selection.
    val onToggle: () -> Unit = remember(isSelected, wid) {
        { selectedWids.value = if (isSelected) selectedWids.value - wid else selectedWids.value + wid }
    }
    TalkHinzufuegenItem(
        talk["TITEL"] as? String ?: "",
        talk["STEXT"] as? String ?: "",
        talk["LANG"] as? String ?: "",
        (talk["DONE"] as? Number)?.toInt() ?: 0,
        (talk["PLAYLIST"] as? Number)?.toInt() ?: 0,
        (talk["FAVORIT"] as? Number)?.toInt() ?: 0,
        isSelected,
        onToggle
    )
}
