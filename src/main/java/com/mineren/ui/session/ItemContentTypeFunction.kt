/*
 * Assigns every item the content type null, and an out-of-range index still throws.
 */
package com.mineren.ui.session

class ItemContentTypeFunction(
    private val items: List<BerichtEintrag>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
