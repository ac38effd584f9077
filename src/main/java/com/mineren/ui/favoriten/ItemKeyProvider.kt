package com.mineren.ui.favoriten

/**
 * Wraps a custom key provider into a `(Int) -> Any` function suitable for
 * `LazyListScope.itemsIndexed`.
 */
class ItemKeyProvider(
    private val key: (Int, LevelItem) -> Any,
    private val items: List<LevelItem>,
) : (Int) -> Any? {
    /**
     * The index must be within items, and keys must be unique across the list.
     */
    override fun invoke(index: Int): Any? =
        key(index, items[index])
}
