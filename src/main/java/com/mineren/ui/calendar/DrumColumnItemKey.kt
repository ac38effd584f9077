/*
 * Builds a list item key by passing the index together with its item to key.
 */
package com.mineren.ui.calendar

private class DrumColumnItemKey(
    private val key: (Int, Int) -> Any,
    private val items: List<Int>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
