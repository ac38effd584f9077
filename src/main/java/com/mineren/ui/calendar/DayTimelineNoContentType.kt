/*
 * A content-type function that returns null for every item, so all items share one type.
 */
package com.mineren.ui.calendar

object DayTimelineNoContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
