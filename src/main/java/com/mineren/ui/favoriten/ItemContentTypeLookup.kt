/*
 * Maps a list index to the content type of the element at that index.
 */
package com.mineren.ui.favoriten

private class ItemContentTypeLookup(
    private val items: List<Any?>,
    private val contentType: (Any?) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
