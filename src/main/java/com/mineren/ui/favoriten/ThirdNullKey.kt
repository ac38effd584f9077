/*
 * A key function that always returns null and never looks at its argument.
 */
package com.mineren.ui.favoriten

internal object ThirdNullKey : (Any) -> Any? {
    override fun invoke(_it: Any): Nothing? = null
}
