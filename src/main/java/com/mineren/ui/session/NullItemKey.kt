/*
 * A key function that ignores its argument and always returns null.
 */
package com.mineren.ui.session

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
