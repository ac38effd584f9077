/*
 * Adapts a key lambda that takes an index and an entry into an index-only function by looking the
 * entry up in items.
 */
package com.mineren.ui.session

class ItemKeyFunction(
    private val key: (Int, BerichtEintrag) -> Any,
    private val items: List<BerichtEintrag>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
