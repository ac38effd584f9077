package com.mineren.ui.session

import com.mineren.ui.tools.DatabaseManager

/**
 * Adds the work item to the playlist named by its description, creating the
 * playlist (with the item's pictures) if it does not exist yet.
 */
internal val addToPlaylistAction: (Map<String, Any?>, DatabaseManager) -> () -> Unit = { bib: Map<String, Any?>, dbHelper: DatabaseManager ->
    {
        val wid = (bib["WID"] as? Number)?.toInt() ?: 0
        val sid = (bib["SID"] as? Number)?.toInt() ?: 0
        val desc = bib["DESC"] as String
        var playListId = dbHelper.getPlayListName(desc)
        // A result of 0 means no playlist with this description exists yet.
        if (playListId == 0) {
            playListId = dbHelper.addPlayList(desc, sid)
            val workItemPics = dbHelper.getWorkItemPics(wid)
            val pic = workItemPics[0]["PIC"] as String
            val smPic = workItemPics[0]["SMPIC"] as String
            dbHelper.update_playlistPics(playListId, pic, smPic)
            dbHelper.addPlayItem(playListId, wid, 0, 0)
        } else {
            // Appends at the end: with three items already, the new one gets position 3.
            val position = dbHelper.count_pItems(playListId)
            dbHelper.addPlayItem(playListId, wid, position, 0)
        }
        // Counted after the insert, so the stored count includes the new item.
        val itemCount = dbHelper.count_pItems(playListId)
        val playlistLength = dbHelper.getPlaylistLong(playListId)
        dbHelper.update_playlistLang(playListId, itemCount, playlistLength)
    }
}
