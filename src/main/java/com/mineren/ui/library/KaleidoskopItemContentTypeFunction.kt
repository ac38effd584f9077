package com.mineren.ui.library

class KaleidoskopItemContentTypeFunction(
    private val items: List<KaleidoskopItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index] // Validate the index so out-of-range accesses fail like items.get(index).
        // All items share one null content type, so any slot can be reused.
        return null
    }
}
