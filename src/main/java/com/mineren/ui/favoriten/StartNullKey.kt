/*
 * A key function that returns null for any argument it is given.
 */
package com.mineren.ui.favoriten

internal object StartNullKey : (Any) -> Any? {
    override fun invoke(_it: Any): Nothing? = null
}
