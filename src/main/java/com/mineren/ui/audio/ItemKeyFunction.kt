/*
 * Turns an item-based key function into one taking list indexes.
 */
package com.mineren.ui.audio

class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
