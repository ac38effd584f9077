/*
 * Maps a list index to the key of the element at that index.
 */
package com.mineren.ui.favoriten

private class ItemKeyLookup(
    private val items: List<Any?>,
    private val key: (Any?) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
