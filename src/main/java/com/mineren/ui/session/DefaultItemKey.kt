package com.mineren.ui.session

/**
 * Returns null for every item.
 */
internal val defaultItemKey: (Any?) -> Any? = { item: Any? -> null }
