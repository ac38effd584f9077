package com.mineren.ui.library

/** Default content type for lazy list items: none. */
internal object ItemsNullContentType : (Any?) -> Nothing? {
  /**
   * Ignores the item, so every item gets the same null type.
   */
  override fun invoke(item: Any?): Nothing? = null
}
