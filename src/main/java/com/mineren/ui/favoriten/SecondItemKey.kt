/*
 * Turns a key function for each item into a lookup by index over items.
 */
package com.mineren.ui.favoriten

internal class SecondItemKey(
    val key: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
