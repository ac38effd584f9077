package com.mineren.ui.favoriten

/**
 * Content type provider for the LazyColumn items: every item gets a null content type.
 */
class ItemContentTypeProvider(
    private val items: List<LevelItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing keeps out-of-range indices throwing, and a null result gives every item the
        // same content type.
        items[index]
        return null
    }
}
