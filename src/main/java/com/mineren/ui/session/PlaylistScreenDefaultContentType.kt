/*
 * Content-type function that gives every list item the same null type.
 */
package com.mineren.ui.session

object PlaylistScreenDefaultContentType : (Any?) -> Nothing? { override fun invoke(it: Any?): Nothing? = null }
