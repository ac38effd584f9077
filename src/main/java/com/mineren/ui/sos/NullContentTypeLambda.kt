/*
 * Content-type function that gives every item the same null type.
 */
package com.mineren.ui.sos

internal object NullContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
