/*
 * Returns null for every argument, whatever item it is given.
 */
package com.mineren.ui.favoriten

internal object MainScreenItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
