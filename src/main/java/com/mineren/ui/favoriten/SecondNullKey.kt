/*
 * A key function that ignores its argument and always returns null.
 */
package com.mineren.ui.favoriten

internal object SecondNullKey : (Any) -> Any? {
    override fun invoke(_it: Any): Nothing? = null
}
