/*
 * Maps a list index to its item's key; an index outside items throws.
 */
package com.mineren.ui.library

internal class ItemKeyLookup(
  private val key: (Any?) -> Any,
  private val items: List<Map<String, Any>>,
) : (Int) -> Any {
  override fun invoke(i: Int): Any = key(items[i])
}
