package com.mineren.ui.favoriten

/**
 * Yields null for every item, so no content type is supplied.
 */
internal object MainScreenItemsNullContentType2 : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
