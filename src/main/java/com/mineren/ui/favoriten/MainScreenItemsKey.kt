/*
 * Maps a lazy-list index to a key by applying key to items[index].
 */
package com.mineren.ui.favoriten

internal class MainScreenItemsKey(private val key: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
