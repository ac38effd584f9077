package com.mineren.ui.favoriten

/**
 * Yields null for every item, leaving the key choice to the list.
 */
internal object MainScreenItemsNullKey1 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
