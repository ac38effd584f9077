/*
 * Returns null as the content type for every index, after indexing items, so an out-of-range index
 * throws.
 */
package com.mineren.ui.calendar

private class DrumColumnItemContentType(
    private val items: List<Int>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
