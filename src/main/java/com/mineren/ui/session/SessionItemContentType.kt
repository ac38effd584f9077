/*
 * Turns a content-type function over item maps into an index-based lookup.
 */
package com.mineren.ui.session

class SessionItemContentType(
    private val contentType: (Map<String, Any?>) -> Any?,
    private val items: List<Map<String, Any?>>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
