/*
 * Maps a lazy-list index to a content type by applying contentType to items[index].
 */
package com.mineren.ui.favoriten

internal class MainScreenItemsContentType(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
