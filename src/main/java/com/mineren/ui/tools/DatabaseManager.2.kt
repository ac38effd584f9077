package com.mineren.ui.tools

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

// This file is part 2 of 8 of the DatabaseManager class. It holds the queries and updates
// for melodies, session URLs, personal data, loudness, level, storno, favourites and
// working items. The members listed below are declared in the other parts.
//
// Used here, declared in other parts:
//   fun openDatabase(): SQLiteDatabase
//   fun getLibSessions(): List<Map<String, Any>>
//   fun isFavorit(i: Int): Int
//   fun isinPlaylist(i: Int): Int
class DatabaseManager {

    // URLs of the audio files of all library sessions
    fun getAllSessionUrls(): List<String> {
        val sessionIDs = getLibSessions()

        // Builds an SQL IN list from each session's LIBID. A LIBID that is not an Int throws
        // ClassCastException at the cast.
        val libids = StringBuilder("(")
        sessionIDs.forEach { session ->
            val libid = session["LIBID"] as Int
            libids.append("$libid,")
        }
        // The two fixed IDs close the list after the trailing comma and keep it from ever being
        // empty; LIBIDs 3 and 7 give "(3,7,50, 100)".
        libids.append("50, 100)")

        val sql_query = "SELECT AUDIO, DIR from working where SID in $libids order by ID;"

        val db = openDatabase()

        val pathlist = mutableListOf<String>()
        val cursor = db.rawQuery(sql_query, null)
        if (cursor.moveToFirst()) {
            do {
                val dir = cursor.getString(1)
                // DIR comes before AUDIO in the path. DIR "a" and AUDIO "b.mp3" give
                // ".../h_files/a/b.mp3".
                val url = "https://media.example/h_files/$dir/${cursor.getString(0)}"
                pathlist.add(url)
            } while (cursor.moveToNext())
        } else {
            // This branch also runs when the query returns no rows, and the list is then returned
            // empty.
            println("SQLITE_ERROR")
        }
        cursor.close()
        return pathlist
    }

    //Get all melodies list
    fun getMelodien1(filter: String): MutableList<MutableMap<String, Any>> {
        val db = openDatabase()
        // The filter is inserted verbatim after IN, so the caller must pass a parenthesised list
        // such as "(1,2)".
        val sql_query =
            "SELECT ID, TITEL, SOUND, PIC, MP3, AKTIV, TYP FROM melodie where TYP IN " +
                    "$filter order by ID;"
        val melodielist = mutableListOf<MutableMap<String, Any>>()
        val cursor = db.rawQuery(sql_query, null)
        if (cursor.moveToFirst()) {
            do {
                val data = mutableMapOf<String, Any>()
                data["ID"] = cursor.getInt(0)
                data["TITEL"] = cursor.getString(1)
                data["SOUND"] = cursor.getString(2)
                data["PIC"] = cursor.getString(3)
                data["MP3"] = cursor.getString(4)
                data["AKTIV"] = cursor.getInt(5)
                data["TYP"] = cursor.getInt(6)
                melodielist.add(data)
            } while (cursor.moveToNext())
        } else {
            // This branch also runs when no melody has a matching TYP, and the list is then
            // returned empty.
            println("SQLITE_ERROR")
        }
        cursor.close()
        return melodielist
    }

    //get beat list , refer getMelodien
    fun getBeat(filter: String): MutableList<MutableMap<String, Any>> {
        val db = openDatabase()
        // The filter is inserted verbatim after IN, as in getMelodien1, so it must be a
        // parenthesised list.
        val sql_query =
            "SELECT ID, TITEL, SOUND, PIC, MP3, AKTIV, TYP FROM melodie where TYP IN " +
                    "$filter order by ID;"
        val melodielist = mutableListOf<MutableMap<String, Any>>()
        val cursor = db.rawQuery(sql_query, null)
        if (cursor.moveToFirst()) {
            do {
                val data = mutableMapOf<String, Any>()
                data["ID"] = cursor.getInt(0)
                data["TITEL"] = cursor.getString(1)
                data["SOUND"] = cursor.getString(2)
                data["PIC"] = cursor.getString(3)
                val mp3 = "https://media.example/h_files/SOUND/${cursor.getString(4)}"
                data["MP3"] = cursor.getString(4)
                data["AKTIV"] = cursor.getInt(5)
                data["TYP"] = cursor.getInt(6)
                melodielist.add(data)
            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close()
        return melodielist
    }

    //Activate background music
    fun updateBackSound(id: Int) {
        val db = openDatabase()
        // Only the given row is set. Other rows keep their AKTIV value; clearMelodieList resets
        // them all to 0.
        val deleteStatement = db.compileStatement("UPDATE melodie SET AKTIV = 1 WHERE ID = ?")
        try {
            deleteStatement.bindLong(1, id.toLong())
            val deletedRows = deleteStatement.executeUpdateDelete()
            if (deletedRows > 0) {
                Log.d("DB", "Successfully updated row melodie with value = 1")
            } else Log.d("DB", "Could not update row.")
        } catch (e: Exception) {
            Log.e("DB", "Error updating row", e)
        } finally {
            deleteStatement.close()
        }
    }

    //Deleting all background music
    fun clearMelodieList() {
        val db = openDatabase()
        // ID > 0 covers every row with a positive ID.
        val deleteStatement = db.compileStatement("UPDATE melodie SET AKTIV = 0 WHERE ID > 0;")
        try {
            deleteStatement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            deleteStatement.close()
        }
    }

    //get back music from tblmelodie
    fun getBackMusic(): String {
        val db = openDatabase()
        // If several rows are active, only the first row returned is used. "blank" is the value
        // returned when none is active.
        val sql = "SELECT MP3 FROM melodie where AKTIV = 1;"
        // Use `use` to automatically close the cursor after use
        return db.rawQuery(sql, null).use { cursor ->
            if (cursor.moveToFirst()) {
                "https://media.example/h_files/SOUND/${cursor.getString(0)}"
            } else {
                "blank"
            }
        }
    }
    //get back music from tblmelodie
    fun getBackMusicSound(): String {
        val db = openDatabase()
        val sql = "SELECT SOUND FROM melodie where AKTIV = 1;"
        // Use `use` to automatically close the cursor after use
        return db.rawQuery(sql, null).use { cursor ->
            if (cursor.moveToFirst()) {
                // A NULL SOUND column becomes ".mp3". "blank" means no row has AKTIV = 1.
                cursor.getString(0) ?: ".mp3"
            } else {
                "blank"
            }
        }
    }

    //Read personal data
    fun getPersData(): MutableList<MutableMap<String, Any>> {
        // This pattern must match the one update_persdata uses to write CHGDATE, or parsing the
        // stored value fails.
        val datefmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val perslist = mutableListOf<MutableMap<String, Any>>()

        val db = openDatabase()
        // Only row ID = 1 is read, so the list has zero or one entry. Several keys differ from the
        // column names: EMAIL is MAIL, TAGE is TAGENDE, TAGE_VORLAGE is VORLAGE, BADGEDATE is
        // BADGE and CHGDATE is DATUM. TAGE itself holds the computed day count.
        val sql =
            "SELECT USERID, NNAME, VNAME, NICKNAME, EMAIL, TAGB, TAGE, LEVEL, TAGE_VORLAGE, KOP," +
                    " HINT, AFF, SESSIONID, LOUD, BADGEDATE, ENTERING, B1, B2, B3, B4, B5, B6," +
                    " B7, B8, STORNO, VPNUMMER, CHGDATE FROM data where ID = 1;"
        val cursor = db.rawQuery(sql, null)
        // moveToNext on a fresh cursor steps onto the first row, so no moveToFirst is needed.
        while (cursor.moveToNext()) {
            val data = mutableMapOf<String, Any>()
            data["USERID"] = cursor.getInt(0)
            data["NNAME"] = cursor.getString(1) ?: ""
            data["VNAME"] = cursor.getString(2) ?: ""
            data["NICKNAME"] = cursor.getString(3) ?: ""
            data["MAIL"] = cursor.getString(4) ?: ""
            data["TAGB"] = cursor.getString(5) ?: ""
            data["TAGENDE"] = cursor.getString(6) ?: ""
            data["LEVEL"] = cursor.getInt(7)
            data["VORLAGE"] = cursor.getInt(8)
            data["KOP"] = cursor.getInt(9)
            data["HINT"] = cursor.getInt(10)
            data["AFF"] = cursor.getInt(11)
            data["SESSIONID"] = cursor.getInt(12)
            data["LOUD"] = cursor.getDouble(13)
            data["BADGE"] = cursor.getString(14) ?: ""
            data["ENTERING"] = cursor.getInt(15)
            data["B1"] = cursor.getInt(16)
            data["B2"] = cursor.getInt(17)
            data["B3"] = cursor.getInt(18)
            data["B4"] = cursor.getInt(19)
            data["B5"] = cursor.getInt(20)
            data["B6"] = cursor.getInt(21)
            data["B7"] = cursor.getInt(22)
            data["B8"] = cursor.getInt(23)
            data["STORNO"] = cursor.getInt(24)
            data["VPNUMMER"] = cursor.getString(25) ?: ""
            val vdate = cursor.getString(26) ?: ""
            data["DATUM"] = vdate
            // "0000-00-00" marks a missing change date and gives 0 days. Any other value must
            // match datefmt, or parse throws a ParseException, which is not caught here.
            if (vdate != "0000-00-00") {
                val yourDate: Date? = datefmt.parse(vdate)
                val today = Date()
                // days since the last change
                var difdays = 0
                if (yourDate != null) {
                    val datediff = today.time - yourDate.time
                    // Whole days since CHGDATE, using 86,400,000 ms per day and truncating
                    // division. For example, 36 hours ago gives 1.
                    difdays = (datediff / (24 * 60 * 60 * 1000)).toInt()
                }
                data["TAGE"] = difdays
            } else {
                data["TAGE"] = 0
            }
            perslist.add(data)
        }
        cursor.close()
        return perslist
    }

    //Update personal data
    fun update_persdata(userid: Int, vorname: String, nickname: String, eMail: String, IPAdr: String) {
        val db = openDatabase()
        val now = Date()
        val sql =
            "UPDATE data SET USERID = ?, NNAME = ?, VNAME = ?, NICKNAME = ?, " +
                    "EMAIL = ?, CHGDATE = ?" +
                    " where ID =1;"
        val updateStatement = db.compileStatement(sql)
        updateStatement.bindLong(1, userid.toLong())
        updateStatement.bindString(2, IPAdr)
        updateStatement.bindString(3, vorname)
        updateStatement.bindString(4, nickname)
        updateStatement.bindString(5, eMail)
        // Written in the same pattern that getPersData parses when it computes TAGE.
        updateStatement.bindString(6, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now))
        try {
            updateStatement.executeUpdateDelete()
            Log.d("Database", "Successfully updated userdata with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update userdata.", e)
        } finally {
            updateStatement.close()
        }
    }

    //Getting sound volume value
    fun getLoud(): Double {
        val db = openDatabase()
        val sql = "SELECT LOUD FROM data WHERE ID = 1;"
        // Stays 0.0 when there is no row or the query throws.
        var loud = 0.0
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(sql, null)
            if (cursor.moveToFirst()) {
                loud = cursor.getDouble(0)
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
            loud = 0.0
        } finally {
            cursor?.close()
        }
        return loud
    }

    //Update sound volume value
    fun updateLoud(loud: Double) {
        val db = openDatabase()
        // The Double's text form goes into the SQL, so 0.5 gives "LOUD = 0.5". With no WHERE
        // clause, every row of data is set.
        val updateStatement = db.compileStatement("UPDATE data SET LOUD = $loud")
        try {
            updateStatement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            updateStatement.close()
        }
    }

    //Update storno
    fun updateStorno(status: Int) {
        val db = openDatabase()
        // The value is placed in the SQL as text. With no WHERE clause, every row of data is set.
        val updateStatement = db.compileStatement("UPDATE data SET STORNO = $status")
        try {
            updateStatement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            updateStatement.close()
        }
    }

    //Update level
    fun update_level(lvl: Int) {
        val db = openDatabase()
        val sql = "Update data set LEVEL = $lvl where ID = 1"
        var insertStmt: SQLiteStatement? = null
        try {
            insertStmt = db?.compileStatement(sql)
            if (insertStmt != null) {
                insertStmt?.executeUpdateDelete()
                println("Successfully updated row minidata whith value = '$lvl'")
            }
        } catch (e: Exception) {
            println("Could not insert row.")
            println(e.message)
        } finally {
            insertStmt?.close()
        }
    }

    //Getting all already started sessions
    fun getWorkingItems1(): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val items = ArrayList<HashMap<String, Any>>()
        var cursor: Cursor? = null
        // The inner join keeps only active working items whose SID equals some sessions.LIBID.
        // Items with no matching session are left out.
        cursor = db?.rawQuery(
            "SELECT a.ID, a.SID, a.TITEL, a.PIC, a.SMPIC, a.AUDIO, a.DESC, a.LANG, " +
                    "a.DIR, a.STEXT, a.DONE, b.SNAME FROM working a, sessions b " +
                    "where a.SID = b.LIBID and a.AKTIV = 1 order by a.ID;", null
        )

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    val item = HashMap<String, Any>()
                    val wid = cursor.getInt(0)
                    item["ID"] = wid
                    val lid = cursor.getInt(1)
                    item["SID"] = lid
                    item["TITEL"] = cursor.getString(2) ?: ""
                    item["PIC"] = cursor.getString(3) ?: ""
                    item["SMPIC"] = cursor.getString(4) ?: ""
                    item["AUDIO"] = cursor.getString(5) ?: ""
                    item["DESC"] = cursor.getString(6) ?: ""
                    item["LANG"] = cursor.getString(7) ?: ""
                    item["DIR"] = cursor.getString(8) ?: ""
                    item["STEXT"] = cursor.getString(9) ?: ""
                    val done = cursor.getInt(10)
                    item["DONE"] = done
                    item["SNAME"] = cursor.getString(11) ?: ""
                    // SELECTED always starts at 0. FAVORIT and PLAYLIST each cost one more lookup
                    // per row, keyed by the working ID.
                    item["SELECTED"] = 0
                    val favorit = isFavorit(wid)
                    item["FAVORIT"] = favorit
                    val playl = isinPlaylist(wid)
                    item["PLAYLIST"] = playl

                    items.add(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closed in finally, so an exception from isFavorit or isinPlaylist still releases
                // the cursor. The items collected so far are returned.
                cursor.close()
            }
        } else {
            println("SQLITE_ERROR")
        }
        return items
    }

    //Update Kaleidoscope activation status
    fun updateKaleidoskop(kid: Int) {
        val db = openDatabase()
        // With no WHERE clause, every row of data gets this KOP value.
        val updateStatement = db.compileStatement("UPDATE data SET KOP = $kid")
        try {
            updateStatement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            updateStatement.close()
        }
    }

    //Kaliedoscope aktivation status
    fun getKaleidoskop(): Int {
        val db = openDatabase()
        val query = "SELECT KOP FROM data WHERE ID = 1;"
        var kop = 0
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, null)
            if (cursor.moveToFirst()) {
                kop = cursor.getInt(0)
                // A stored 0 is reported as 1, so callers see 1 for both 0 and 1. They only get 0
                // when there is no row or the query throws.
                if (kop == 0) kop = 1
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
            kop = 0
        } finally {
            cursor?.close()
        }
        return kop
    }

    fun getFavoriten(typ: Int): MutableList<MutableMap<String, Any>> {
        val db = openDatabase()
        val sql_query =
            "SELECT a.ID, a.SID, a.TITEL, a.PIC, a.SMPIC, a.AUDIO, a.DESC, a.LANG, a.AKTIV, a.DIR, " +
                    "a.STEXT, a.DONE, b.ID FROM working a, favoriten b where b.WID = a.ID and b.TYP = " +
                    "$typ order by a.ID;"

        val favorits = mutableListOf<MutableMap<String, Any>>()
        val cursor = db.rawQuery(sql_query, null)
        if (cursor.moveToFirst()) {
            do {
                val item = mutableMapOf<String, Any>()
                val wid = cursor.getInt(0)
                // The working ID is stored under WID here, while getWorkingItems1 stores it under
                // ID.
                item["WID"] = wid
                item["SID"] = cursor.getInt(1)
                item["TITEL"] = cursor.getString(2) ?: ""
                item["PIC"] = cursor.getString(3) ?: ""
                item["SMPIC"] = cursor.getString(4) ?: ""
                item["AUDIO"] = cursor.getString(5) ?: ""
                item["DESC"] = cursor.getString(6) ?: ""
                item["LANG"] = cursor.getString(7) ?: ""
                item["AKTIV"] = cursor.getInt(8)
                item["DIR"] = cursor.getString(9) ?: ""
                item["STEXT"] = cursor.getString(10) ?: ""

                val favorit = isFavorit(wid)
                item["FAVORIT"] = favorit
                item["DONE"] = cursor.getInt(11)
                val playl = isinPlaylist(wid)
                item["PLAYLIST"] = playl

                favorits.add(item)
            } while (cursor.moveToNext())
        } else {
            // This branch also runs when there are no favourites of this TYP, and the list is then
            // returned empty.
            println("SQLITE_ERROR")
        }
        cursor.close()
        return favorits
    }

    //Delete from favorites
    fun removeFavorit(id: Int): Int {
        val db = openDatabase()
        // Returns 1 when at least one row was deleted, and 0 when nothing matched or the statement
        // failed.
        var result = 1
        // Matches on WID alone, so the working item's favourite entries of every TYP are removed.
        val deleteStatement = db.compileStatement("DELETE FROM favoriten WHERE WID = ?;")
        try {
            deleteStatement.bindLong(1, id.toLong())
            val deletedRows = deleteStatement.executeUpdateDelete()
            if (deletedRows > 0) {
                Log.d("DB", "Successfully deleted row from session.")
            } else {
                Log.d("DB", "Could not delete row from sessions.")
                result = 0
            }
        } catch (e: Exception) {
            Log.d("DB", "DELETE statement could not be prepared")
            result = 0
        } finally {
            deleteStatement.close()
        }
        return result
    }

}
