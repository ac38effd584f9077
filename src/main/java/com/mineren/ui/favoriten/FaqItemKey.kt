/*
 * Turns a key function that takes an index and a section into a key lookup by index alone.
 */
package com.mineren.ui.favoriten

private class FaqItemKey(
    private val key: (Int, FaqSection) -> Any,
    private val items: List<FaqSection>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
