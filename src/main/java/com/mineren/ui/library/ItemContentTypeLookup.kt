/*
 * Adapts an item-based content type function to an index-based one by looking up items[i].
 */
package com.mineren.ui.library

internal class ItemContentTypeLookup(
  private val contentType: (Any?) -> Any?,
  private val items: List<Map<String, Any>>,
) : (Int) -> Any? {
  override fun invoke(i: Int): Any? = contentType(items[i])
}
