/*
 * Turns a content-type function for each item into a lookup by index over items.
 */
package com.mineren.ui.favoriten

internal class SecondItemContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
