/*
 * Key function that returns null for every element it is given.
 */
package com.mineren.ui.favoriten

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
