package com.mineren.ui.session

/**
 * Maps every item to null, whatever is passed in.
 */
object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? = null
}
