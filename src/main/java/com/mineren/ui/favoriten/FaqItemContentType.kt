package com.mineren.ui.favoriten

private class FaqItemContentType(private val items: List<FaqSection>) : (Int) -> Any? {
    // All FAQ items share the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before returning null.
        items[index]
        return null
    }
}
