/*
 * Turns a content-type function into a lookup by index, with items[index] as its argument.
 */
package com.mineren.ui.favoriten

internal class StartItemContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
