/*
 * Supplies list keys by passing each index and its item to key.
 */
package com.mineren.ui.library

class KaleidoskopItemKeyFunction(
    private val key: (Int, KaleidoskopItem) -> Any,
    private val items: List<KaleidoskopItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
