package com.mineren.ui.session

object TalksItemNullKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument and always returns null, whatever item it receives.
     */
    override fun invoke(p1: Any?): Any? { return null }
}
