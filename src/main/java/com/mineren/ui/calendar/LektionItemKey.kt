/*
 * Turns a key function of index and lesson into a key lambda per index.
 */
package com.mineren.ui.calendar

class LektionItemKey(
    private val keyFn: (Int, Any) -> Any,
    private val itemsList: List<Map<String, Any>>
) : (Int) -> Any {
    /**
     * An index outside itemsList throws before keyFn is called.
     */
    override fun invoke(index: Int): Any = keyFn(index, itemsList[index])
}
