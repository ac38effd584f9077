package com.mineren.ui.tools

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import android.util.Log
import com.mineren.ui.library.getDrawableIdByName
import java.util.UUID

/**
 * Each method fetches a handle from openDatabase() before querying, and most store it in database.
 * Errors are printed or logged, never thrown, so callers get 0, an empty list or a partial result
 * instead.
 */
class DatabaseManager {

    private var database: SQLiteDatabase? = null

    /** Add new Playlist and return ID **/

    fun addPlayList(titel: String, sessionId: Int): Int {
        database = openDatabase()

        // Only the title and session come from the caller. Every other column starts at a neutral
        // default: empty pictures, zero counts, LOUD 0.0 and SPEECH 1.0.
        val sql = "INSERT INTO playlist ('TITEL', 'PIC', 'SMPIC', 'ANZ', 'LANG', 'MELID', 'LOUD', 'PLAYID', 'SEEK', 'SPEECH', 'SESSIONID') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        val stmt: SQLiteStatement? = database?.compileStatement(sql)
        var playlistID = 0

        stmt?.apply {
            try {
                bindString(1, titel)
                bindString(2, "")
                bindString(3, "")
                bindLong(4, 0)
                bindLong(5, 0)
                bindLong(6, 0)
                bindDouble(7, 0.0)
                bindLong(8, 0)
                bindLong(9, 0)
                bindDouble(10, 1.0)
                bindLong(11, sessionId.toLong())
                val newRowId = executeInsert()  // Dies führt die Insert-Operation aus und gibt die ID zurück

                // executeInsert returns -1 on failure. In that case, or if the statement cannot be
                // compiled, the method returns 0. The Long row ID is narrowed to Int.
                if (newRowId != -1L) {
                    println("Successfully inserted row playlist.")
                    playlistID = newRowId.toInt()
                } else {
                    println("Could not insert row into playlist.")
                }
            } catch (e: Exception) {
                println("Could not insert row into playlist.")
            } finally {
                // Releases the compiled statement whether the insert succeeded or threw.
                close()
            }
        }
        println(playlistID )
        return playlistID
    }


    fun addPlayItem(pID: Int, wID: Int, sort: Int, typ: Int) {
        database = openDatabase()

        // A fresh random UUID gives each row a distinct LABEL, even when the same WID is added to
        // a playlist twice.
        val label = UUID.randomUUID()

        val contentValues = ContentValues()
        contentValues.put("PID", pID)
        contentValues.put("WID", wID)
        contentValues.put("LABEL", label.toString())
        contentValues.put("SORT", sort)
        contentValues.put("TYP", typ)

        // A null database is mapped to -1, so it is reported the same way as a failed insert.
        val newRow: Long = database?.insert("playitems", null, contentValues) ?: -1

        if (newRow != -1L) {
            println("Successfully inserted row playitems.")
        } else {
            println("Could not insert row into playitems.")
        }
    }


    fun count_pItems(pID: Int): Int {
        database = openDatabase()
        var count = 0
        var cursor: Cursor? = null
        try {
            // count(*) always yields exactly one row, so the loop below assigns once. count stays
            // 0 if the query fails.
            cursor = database?.rawQuery("SELECT count(*) from playitems where PID = $pID;", null)
        } catch (e: SQLiteException) {
            println("SQLITE_ERROR")
        }

        cursor?.use { // use is the Kotlin equivalent of try-with-resources
            // Wenn wir einen Wert in der Datenbank erwarten
            while (it.moveToNext()) {
                count = it.getInt(0)  // nehme an, dass die Nummer in der ersten Spalte steht
            }
        }

        return count
    }

    
    
    
    fun getWorkItemPics(id: Int): List<Map<String, Any>> {
        database = openDatabase()
        val sQuery = "SELECT PIC, SMPIC FROM working where ID = $id;"
        val items: MutableList<Map<String, Any>> = mutableListOf()

        var cursor: Cursor? = null
        try {
            cursor = database?.rawQuery(sQuery, null)

            // Iterate through the result set and populate the items list
            cursor?.let {
                while (it.moveToNext()) {
                    val item: MutableMap<String, Any> = mutableMapOf(
                        "PIC" to it.getString(0),
                        "SMPIC" to (it.getString(1) ?: "")
                    )
                    items.add(item)
                }
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            // Close the cursor after using it
            cursor?.close()
        }

        return items
    }


    fun update_playlistPics(id: Int, p1: String, p2: String) {
        // The picture paths are bound as parameters, and the ID is interpolated into the SQL.
        val stmt: SQLiteStatement = openDatabase().compileStatement("Update playlist set PIC = ?, SMPIC = ? where ID = $id;")
        try {
            stmt.bindString(1, p1)
            stmt.bindString(2, p2)
            stmt.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            stmt.close()
        }
    }


    fun getPlaylistLong(pID: Int): Int {
        database = openDatabase()
        val sql = "SELECT a.ID, b.LANG from playitems a, working b where a.PID = $pID and a.WID = b.ID;"
        var playlistlang = 0
        var cursor: Cursor? = null

        try {
            cursor = database?.rawQuery(sql, null)

            cursor?.also {
                while (it.moveToNext()) {
                    val langString = it.getString(1)
                    // LANG is text whose first space-separated token is a number, e.g. "12 min"
                    // and "8 min" add up to 20. A non-numeric first token throws
                    // NumberFormatException, which the catch absorbs, so the sum so far is
                    // returned.
                    val actlang = langString.split(" ")[0].toInt() // extract the numeric part
                    playlistlang += actlang
                }
            }
        } catch (e: Exception) {
            println(("SQLITE_ERROR"))
        } finally {
            cursor?.close()
        }

        return playlistlang
    }

    fun update_playlistLang(id: Int, p1: Int, p2: Int){
        // No parameters are bound, and the numbers are written into the SQL text, so the statement
        // runs directly.
        val stmt: SQLiteStatement = openDatabase().compileStatement("Update playlist set ANZ = '$p1', LANG = '$p2' where ID = $id;")
        try {
            stmt.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            stmt.close()
        }
    }


    fun getPlayLists(sessionID: Int): ArrayList<HashMap<String, Any?>> {
        database = openDatabase()
        val sql = "SELECT ID, TITEL, PIC, SMPIC, ANZ, LANG, MELID, LOUD, PLAYID, SEEK, SESSIONID FROM playlist where SESSIONID = $sessionID order by ID;"
        val playlists = ArrayList<HashMap<String, Any?>>()
        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(sql, null)

            // moveToFirst returns false on an empty result, which yields an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val playlistMap = HashMap<String, Any?>()
                    val id = cursor.getInt(0)
                    playlistMap["ID"] = id
                    playlistMap["TITEL"] = cursor.getString(1) ?: ""
                    playlistMap["PIC"] = cursor.getString(2) ?: ""

                    // Every row gets the same PICI, taken from the session's library image rather
                    // than from the row. "30tage" becomes "_0tage" because Android resource names
                    // cannot start with a digit.
                    var mpic = getLibImage(sessionID)
                    if (mpic == "30tage"){mpic = "_0tage"}
                    val resId = getDrawableIdByName(mpic)
                    playlistMap["PICI"] = resId

                    playlistMap["SMPIC"] = cursor.getString(3) ?: ""
                    playlistMap["ANZ"] = cursor.getInt(4)
                    playlistMap["LANG"] = cursor.getInt(5)
                    playlistMap["MELID"] = cursor.getInt(6)
                    playlistMap["LOUD"] = cursor.getDouble(7)
                    playlistMap["PLAYID"] = cursor.getInt(8)
                    playlistMap["SEEK"] = cursor.getInt(9)
                    playlistMap["SESSIONID"] = cursor.getInt(10)

                    playlists.add(playlistMap)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR: ${e.message}")
        } finally {
            cursor?.close()
        }

        return playlists
    }

    fun deletePlaylist(id: Int) {
        database = openDatabase()

        // Vorherige Items löschen
        val sql1 = "DELETE FROM playitems WHERE PID = ?;"
        val stmt1: SQLiteStatement? = database?.compileStatement(sql1)
        try {
            if (stmt1 != null) {
                stmt1.bindLong(1, id.toLong())
                stmt1.executeUpdateDelete()
                println("Successfully deleted row from money.")
            } else {
                println("DELETE statement could not be prepared")
            }
        } catch (e: Exception) {
            println("Could not delete row.")
        } finally {
            stmt1?.close()
        }

        // Playlist löschen
        val sql = "DELETE FROM playlist WHERE ID = ?;"
        val stmt: SQLiteStatement? = database?.compileStatement(sql)
        try {
            if (stmt != null) {
                stmt.bindLong(1, id.toLong())
                stmt.executeUpdateDelete()
                println("Successfully deleted row from playlist.")
            } else {
                println("DELETE statement could not be prepared")
            }
        } catch (e: Exception) {
            println("Could not delete row from playlist.")
        } finally {
            stmt?.close()
        }
    }



    /**
     * Unlike getPlayLists, this also reads SPEECH and sets no PICI.
     */
    fun getPlayListwithID(id: Int): ArrayList<HashMap<String, Any?>> {
        database = openDatabase()
        val sql = "SELECT ID, TITEL, PIC, SMPIC, ANZ, LANG, MELID, LOUD, PLAYID, SEEK, SPEECH, SESSIONID FROM playlist where ID = $id;"
        val playlists = ArrayList<HashMap<String, Any?>>()
        var playlistMap = HashMap<String, Any?>()
        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(sql, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    playlistMap = HashMap()
                    val mpid = cursor.getInt(0)
                    playlistMap["ID"] = mpid
                    playlistMap["TITEL"] = cursor.getString(1)?: ""
                    playlistMap["PIC"] = cursor.getString(2)?: ""
                    playlistMap["SMPIC"] = cursor.getString(3)?: ""
                    playlistMap["ANZ"] = cursor.getInt(4)
                    playlistMap["LANG"] = cursor.getInt(5)
                    playlistMap["MELID"] = cursor.getInt(6)
                    playlistMap["LOUD"] = cursor.getDouble(7)
                    playlistMap["PLAYID"] = cursor.getInt(8)
                    playlistMap["SEEK"] = cursor.getInt(9)
                    playlistMap["SPEECH"] = cursor.getDouble(10)
                    playlistMap["SESSIONID"] = cursor.getInt(11)

                    playlists.add(playlistMap)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("Error: ${e.message}")
        } finally {
            cursor?.close()
        }

        return playlists
    }


    fun getPlayItems(id: Int): List<Map<String, Any>> {
        database = openDatabase()
        // DESC is bracket-quoted because it is an SQL keyword. b.[DESC] appears twice, and the
        // second copy (column 13) is exposed as SNAME. Items come back in SORT order.
        val sql = "SELECT a.ID, a.PID, a.WID, a.LABEL, b.TITEL, b.PIC, b.SMPIC, b.AUDIO, b.[DESC], b.LANG, b.AKTIV, b.DIR, b.STEXT, b.[DESC], b.DONE FROM playitems a, working b " +
                " where a.PID = $id and  a.WID = b.ID order by a.SORT;"
        val items = mutableListOf<Map<String, Any>>()
        var item: MutableMap<String, Any>
        var cursor: Cursor? = null
        try {
            cursor = database!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    item = mutableMapOf()
                    item["ID"] = cursor.getInt(0)
                    item["PID"] = cursor.getInt(1)
                    val mwid = cursor.getInt(2)
                    item["WID"] = mwid
                    item["LABEL"] = cursor.getString(3) ?: ""
                    item["TITEL"] = cursor.getString(4) ?: ""
                    item["PIC"] = cursor.getString(5) ?: ""
                    item["SMPIC"] = cursor.getString(6) ?: ""
                    item["AUDIO"] = cursor.getString(7) ?: ""
                    item["DESC"] = cursor.getString(8) ?: ""
                    val langs = cursor.getString(9) ?: ""
                    item["LANG"] = langs
                    // LANG1 is the numeric prefix of LANG, e.g. "15 min" gives 15. An empty or
                    // non-numeric LANG throws, and only the items collected before that row are
                    // returned.
                    item["LANG1"] = langs.split(" ")[0].toInt()
                    item["AKTIV"] = cursor.getInt(10)
                    val mdir = cursor.getString(11) ?: ""
                    item["DIR"] = mdir
                    item["STEXT"] = cursor.getString(12) ?: ""
                    item["SNAME"] = cursor.getString(13) ?: ""
                    item["DONE"] = cursor.getInt(14)

                    val mfavorit = isFavorit(mwid)
                    item["FAVORIT"] = mfavorit

                    // DIR and AUDIO are read raw here, so a null column is inserted into the URL
                    // as the text "null".
                    val audioPath = "https://audio.example/h_files/${cursor.getString(11)}/${cursor.getString(7)}"
                    item["AUDIOURL"] = audioPath

                    items.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("Error executing query: ${e.message}")
        } finally {
            cursor?.close()
        }
        return items
    }


    fun delete_playitem(id: Int) {
        database = openDatabase()
        val sql = "DELETE FROM playitems WHERE ID = ?;"
        var stmt: SQLiteStatement? = null
        try {
            stmt = database?.compileStatement(sql)
            if (stmt != null) {
                stmt.bindLong(1, id.toLong())
                // executeUpdateDelete returns the number of affected rows. 0 means no item had
                // this ID.
                if (stmt.executeUpdateDelete() > 0) {
                    println("Successfully deleted row from money.")
                } else {
                    println("Could not delete row.")
                }
            } else {
                println("DELETE statement could not be prepared")
            }
        } catch (e: Exception) {
            println("DELETE statement could not be prepared")
        } finally {
            stmt?.close()
        }
    }

    fun getSessionsCount(): Int {
        database = openDatabase()
        var count = 0
        val query = "SELECT count(*) FROM sessions;"
        val cursor: Cursor? = database?.rawQuery(query, null)

        try {
            cursor?.use { safeCursor ->
                while (safeCursor.moveToNext()) {
                    count = safeCursor.getInt(0)
                }
            } ?: Log.e("SQLITE_ERROR", "Failed to prepare or execute query")
        } catch (e: Exception) {
            Log.e("SQLITE_ERROR", e.message ?: "Unknown error")
        } finally {
            cursor?.close()
        }

        return count
    }


    fun getWorkingItem30Tage(): ArrayList<HashMap<String, Any>> {
        database = openDatabase()
        // Returns at most the two lowest-ID rows with SID 50. The row ID is exposed under the key
        // WID, not ID.
        val sql = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where SID = 50 order by ID ASC LIMIT 2;"
        val items = ArrayList<HashMap<String, Any>>()
        var item = HashMap<String, Any>()
        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(sql, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    item = HashMap()
                    item["WID"] = cursor.getInt(0)
                    item["SID"] = cursor.getInt(1)
                    item["TITEL"] = cursor.getString(2) ?: ""
                    item["PIC"] = cursor.getString(3) ?: ""
                    item["SMPIC"] = cursor.getString(4) ?: ""
                    item["AUDIO"] = cursor.getString(5) ?: ""
                    item["DESC"] = cursor.getString(6) ?: ""
                    item["LANG"] = cursor.getString(7) ?: ""
                    item["AKTIV"] = cursor.getInt(8)
                    item["DIR"] = cursor.getString(9) ?: ""
                    item["STEXT"] = cursor.getString(10)?: ""
                    item["DONE"] = cursor.getInt(11)

                    items.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR: ${e.message}")
        } finally {
            cursor?.close()
        }

        return items
    }


}
