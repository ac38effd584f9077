package com.mineren.ui.session

class ItemContentTypeAt(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Map<String, Any?>>
) : Function1<Int, Any?> {
    /**
     * Turns a per-item content type into an index lookup; idx must be within items.
     */
    override fun invoke(idx: Int) = contentType(items[idx])
}
