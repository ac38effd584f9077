/*
 * Turns a key function into a lookup by index, with items[index] as its argument.
 */
package com.mineren.ui.favoriten

internal class StartItemKey(
    val key: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
