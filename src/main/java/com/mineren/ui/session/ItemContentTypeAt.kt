/*
 * Returns the content type of the item at a given index.
 */
package com.mineren.ui.session

class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Map<String, Any?>>
) : (Int) -> Any? {
    override fun invoke(idx: Int) = contentType(items[idx])
}
