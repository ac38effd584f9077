/*
 * Gives the key for an index by applying key to the entry items[index].
 */
package com.mineren.ui.favoriten

internal class ThirdItemKey(
    val key: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
