/*
 * Adapts an item-based contentType lambda to lookup by index, which must lie within items.
 */
package com.mineren.ui.session

class TalksItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { return contentType(items[index]) }
}
