/*
 * Turns a per-item content-type function into an index-based lookup over items.
 */
package com.mineren.ui.calendar

class DayTimelineItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Map<String, Any>>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
