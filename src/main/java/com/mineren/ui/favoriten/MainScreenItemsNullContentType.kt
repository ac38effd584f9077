/*
 * Returns null for any argument, so every item gets the same content type.
 */
package com.mineren.ui.favoriten

internal object MainScreenItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
