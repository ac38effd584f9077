package com.mineren.ui.session



class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Map<String, Any?>>
) : (Int) -> Any {
    /**
     * Turns a per-item key into an index lookup; idx must be within items.
     */
    override fun invoke(idx: Int) = key(items[idx])
}

/**
 * Builds a lookup that maps a list index to the key of the item at that index.
 */
internal val itemKeyAt: ((Any?) -> Any, List<Any?>) -> (Int) -> Any = { key: (Any?) -> Any, items: List<Any?> ->
    { index: Int ->
        key.invoke(items[index])
    }
}
