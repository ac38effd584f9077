/*
 * Gives the content type for an index by applying contentType to items[index].
 */
package com.mineren.ui.favoriten

internal class ThirdItemContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
