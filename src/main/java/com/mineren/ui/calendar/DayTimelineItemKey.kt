/*
 * Maps a list index to the key that key computes for that item.
 */
package com.mineren.ui.calendar

class DayTimelineItemKey(private val key: (Any?) -> Any, private val items: List<Map<String, Any>>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
