package com.mineren.ui.session

/**
 * Builds a lookup that maps a list index to the key of the item at that index.
 */
internal val itemKeyAt: ((Any?) -> Any, List<Any?>) -> (Int) -> Any = { key: (Any?) -> Any, items: List<Any?> ->
    { index: Int ->
        key.invoke(items[index])
    }
}
