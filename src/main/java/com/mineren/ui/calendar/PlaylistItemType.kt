package com.mineren.ui.calendar

class PlaylistItemType(
    private val itemsList: List<Map<String, Any>>
) : (Int) -> Any? {
    // Standard-Inhaltstyp: das Element wird gelesen, ein Typ wird nicht vergeben
    override fun invoke(index: Int): Any? {
        // Indexing still throws out of range; null puts every entry in one content type.
        itemsList[index]
        return null
    }
}
