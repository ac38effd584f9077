package com.mineren.ui.calendar

/**
 * Resolves the content type by position, so the index must be valid for items.
 */
class DayTimelineItemContentType(
    private val contentType: kotlin.jvm.functions.Function1<Any?, Any?>,
    private val items: List<Map<String, Any>>
) : kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
