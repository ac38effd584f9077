/*
 * Adapts an item-based key lambda to lookup by index into items.
 */
package com.mineren.ui.session

class TalksItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? { return key(items[index]) }
}
