package com.mineren.ui.tools

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.mineren.ui.audio.AudioTrack

// Reads and writes the app's local SQLite content: learning items, favorites,
// playlist entries and sessions.
class DatabaseManager(private val context: Context) {
    var Ergebnis: Double = 0.0
    var Ergebnis1: Double = 0.0
    private var dbHelper: DatabaseHelper = DatabaseHelper(context)
    private var database: SQLiteDatabase? = null

    // Opens the database, reusing the connection if it is still open
    fun openDatabase(): SQLiteDatabase {
        if (database == null || !database!!.isOpen) {
            database = dbHelper.openDatabase()
        }
        return database!!
    }

    // Closes the database and its helper
    fun closeDatabase() {
        database?.close()
        dbHelper.close()
    }

    /**
     * The result keys differ from the column names: TITEL becomes LABEL1, STEXT becomes LABEL2 and
     * LANG becomes LABEL3. On an SQL error the rows read so far are returned, and with no rows the
     * list is empty.
     */
    fun getFirstAid(): ArrayList<Map<String, Any>> {
        val resultList = ArrayList<Map<String, Any>>()
        val databaseReadable = openDatabase() // Open the database
        var cursor: Cursor? = null
        val queryString = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where SID = 100 order by ID ASC;"

        try {
            cursor = databaseReadable.rawQuery(queryString, null) // Execute query
            if (cursor.moveToFirst()) {
                do {
                    val row = mutableMapOf<String, Any>()
                    row["ID"] = cursor.getInt(0)
                    row["SID"] = cursor.getInt(1)
                    row["LABEL1"] = cursor.getString(2) ?: ""
                    row["PIC"] = cursor.getString(3) ?: ""
                    row["SMPIC"] = cursor.getString(4) ?: ""
                    row["AUDIO"] = cursor.getString(5) ?: ""
                    row["DESC"] = cursor.getString(6) ?: ""
                    row["LABEL3"] = cursor.getString(7) ?: ""
                    row["AKTIV"] = cursor.getInt(8)
                    row["DIR"] = cursor.getString(9) ?: ""
                    row["LABEL2"] = cursor.getString(10) ?: ""
                    row["DONE"] = cursor.getInt(11)

                    resultList.add(row)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close() // Close the cursor
        }
        return resultList
    }

    // Returns the last matching working row for the given ID, or null if none is found
    fun getFavoritById(id: Int): Map<String, Any>? {
        val cursor = openDatabase().rawQuery(
            "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where ID = ? \nORDER BY ID",
            arrayOf(id.toString())
        )
        var favorit: Map<String, Any>? = null
        try {
            while (cursor.moveToNext()) {
                val row = mutableMapOf<String, Any>()
                row["ID"] = cursor.getInt(0)
                row["SID"] = cursor.getInt(1)
                row["LABEL1"] = cursor.getString(2) ?: ""
                row["PIC"] = cursor.getString(3) ?: ""
                row["SMPIC"] = cursor.getString(4) ?: ""
                row["AUDIO"] = cursor.getString(5) ?: ""
                row["DESC"] = cursor.getString(6) ?: ""
                row["LABEL3"] = cursor.getString(7) ?: ""
                row["AKTIV"] = cursor.getInt(8)
                row["DIR"] = cursor.getString(9) ?: ""
                row["LABEL2"] = cursor.getString(10) ?: ""
                row["DONE"] = cursor.getInt(11)
                favorit = row
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return favorit
    }

    /**
     * TYP is always 2. Returns the new row ID, or 0 when the insert fails. The statement is closed
     * by use.
     */
    fun addFavorit(wid: Int): Int {
        val db = openDatabase()
        val sql = "INSERT INTO favoriten (\'WID\', \'TYP\') Values(?, ?)"
        return db.compileStatement(sql).use { stmt ->
            stmt.bindLong(1, wid.toLong()) // Bind the wid parameter
            stmt.bindLong(2, 2) // Bind the typ parameter
            val rowId = stmt.executeInsert()
            if (rowId != -1L) {
                Log.d("addFavorit", "Successfully inserted row playlist.")
                rowId.toInt() // Return the row ID
            } else {
                Log.d("addFavorit", "Could not insert row into playlist.")
                0
            }
        }.also { insertedId ->
            Log.d("addFavorit", insertedId.toString())
        }
    }

    /**
     * Only TYP 1 rows with a non-negative GROUPID are returned, sorted by GROUPID. Errors are
     * printed, and the rows read so far are returned.
     */
    fun getLibSections1(): ArrayList<Map<String, Any>> {
        val resultList = ArrayList<Map<String, Any>>()
        val databaseReadable = openDatabase() // Open the database
        var cursor: Cursor? = null

        // SQL query to select records from the "lib" table
        val queryString =
            "SELECT ID, GROUPID, HEAD, [DESC], LIBIMAGE FROM lib where TYP = 1 and GROUPID >= 0 order by GROUPID ASC;"

        try {
            cursor = databaseReadable.rawQuery(queryString, null) // Execute query
            if (cursor.moveToFirst()) {
                do {
                    val row = mutableMapOf<String, Any>()
                    row["ID"] = cursor.getInt(0)        // Column index 0: ID
                    row["GROUPID"] = cursor.getInt(1)   // Column index 1: GROUPID
                    row["HEAD"] = cursor.getString(2)
                        ?: ""      // Column index 2: HEAD
                    row["DESC"] = cursor.getString(3)
                        ?: ""      // Column index 3: [DESC]
                    row["LIBIMAGE"] = cursor.getString(4)
                        ?: "" // Column index 4: LIBIMAGE
                    resultList.add(row)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQL Error: ${e.message}")
        } finally {
            cursor?.close() // Close the cursor
        }

        return resultList
    }

    /**
     * SORT and AKTIV are read only for filtering and ordering, and LIBIMAGE is returned under PIC.
     * Errors are not caught here, but use still closes the cursor.
     */
    fun getLibSessions(groupID: Int): MutableList<Map<String, Any>> {
        val db = openDatabase()
        val resultList = mutableListOf<Map<String, Any>>()

        val cursor = db.rawQuery(
            "SELECT ID, GROUPID, SESSIONID, TYP, HEAD, [DESC], DEKLAR, LIBIMAGE, TITEL, KURS, KURSIV, LEVEL, LVL, DIR, SORT, AKTIV FROM lib where GROUPID = ? and TYP = 2 and AKTIV = 1 order by SORT;",
            arrayOf(groupID.toString())
        )
        cursor.use {
            if (it.moveToFirst()) {
                do {
                    val row = mutableMapOf<String, Any>()
                    row["ID"] = it.getInt(0)
                    row["GROUPID"] = it.getInt(1)
                    row["SESSIONID"] = it.getInt(2)
                    row["TYP"] = it.getInt(3)
                    row["HEAD"] = it.getString(4) ?: ""
                    row["DESC"] = it.getString(5) ?: ""
                    row["DEKLAR"] = it.getString(6) ?: ""
                    row["PIC"] = it.getString(7) ?: ""
                    row["TITEL"] = it.getString(8) ?: ""
                    row["KURS"] = it.getString(9) ?: ""
                    row["KURSIV"] = it.getString(10) ?: ""
                    row["LEVEL"] = it.getString(11) ?: ""
                    row["LVL"] = it.getInt(12)
                    row["DIR"] = it.getString(13) ?: ""
                    resultList.add(row)
                } while (it.moveToNext())
            }
        }

        return resultList
    }


    /**
     * Returns the ID of the first matching row, or 0 when none exists. The query has no ORDER BY,
     * so with several matches the row picked is not fixed.
     */
    fun getSessionsId(libid: Int): Int {
        val db = openDatabase()
        var frid = 0

        db.rawQuery(
            "SELECT ID FROM sessions WHERE LIBID = ?",
            arrayOf(libid.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                frid = cursor.getInt(0)
            }
        }

        return frid
    }


    /**
     * Only whether a lib row exists matters here: 1 when any row matches SESSIONID, otherwise 10.
     */
    fun getSessionsLvl(libid: Int): Int {
        val db = openDatabase()
        var sessionlvl = 10 // Default when no record is found

        db.rawQuery(
            "SELECT LVL FROM lib WHERE SESSIONID = ?",
            arrayOf(libid.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) { // Move to the first row
                sessionlvl = 1 // Set to 1 if a record is found
            }
        }

        return sessionlvl
    }


    /**
     * Returns 1 only when the ID has no sessions row and the user's level reaches the required
     * level. Example: level 5 against a required level of 1 gives 1, and against 10 gives 0.
     */
    fun getPlusforLib(sessionId: Int, tage: Int): Int {
        val pers = getPersData()
        val mail = pers[0]["MAIL"] as String
        val level = pers[0]["LEVEL"] as Int
        val setSession = getSessionsId(sessionId) == 0

        // Because of &&, getSessionsLvl is queried only when setSession is true. The matching mail
        // is compared against a fixed level of 10 instead of its stored level.
        var zeigssession = setSession && if (mail == "admin@mail.example") {
            10 >= getSessionsLvl(sessionId)
        } else {
            level >= getSessionsLvl(sessionId)
        }


        // For session 50 this overrides the level check: below 31 days the result is always 0.
        if (sessionId == 50 && tage < 31)  {
            zeigssession = false
        }

        return if (zeigssession) 1 else 0
    }

    /**
     * WID, FAVORIT and PLAYLIST come from separate lookups for each row. FAVORIT and PLAYLIST are
     * 1 or 0.
     */
    fun getAktivWorking(sessionId: Int): MutableList<Map<String, Any>> {

        val rawquery = "SELECT ID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, SID, DONE FROM working where SID = " +
                sessionId + " order by ID;"

        val itemList = mutableListOf<Map<String, Any>>()
        val db = openDatabase()
        val cursor: Cursor = db.rawQuery(rawquery, null)
        if (cursor.moveToFirst()) {
            do {
                val item = mutableMapOf<String, Any>()
                val id = cursor.getInt(0)
                item["WID"] = id
                item["TITEL"] = cursor.getString(1) ?: ""
                item["PIC"] = cursor.getString(2) ?: ""
                item["SMPIC"] = cursor.getString(3) ?: ""
                item["AUDIO"] = cursor.getString(4) ?: ""
                item["DESC"] = cursor.getString(5) ?: ""
                item["LANG"] = cursor.getString(6) ?: ""
                item["AKTIV"] = cursor.getInt(7)
                item["DIR"] = cursor.getString(8) ?: ""
                item["STEXT"] = cursor.getString(9) ?: ""
                item["SID"] = cursor.getInt(10)
                item["FAVORIT"] = isFavorit(id)
                item["PLAYLIST"] = isinPlaylist(id)

                if (sessionId == 51) {
                    selectEinleitung(id)
                } else {

                    item["LONG"] = 0
                    item["IST"] = 0
                    item["DONE"] = 0
                }
                // Set last, so DONE always holds the column value whichever branch ran.
                item["DONE"] = cursor.getInt(11)

                itemList.add(item)

            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close() // Close the cursor

        return itemList
    }

    /**
     * Returns 1 if any favoriten row references the working ID, else 0.
     */
    fun isFavorit(id: Int): Int {
        val db = openDatabase()
        var isfavorit = 0

        db.rawQuery(
            "SELECT ID FROM favoriten where WID = ?",
            arrayOf(id.toString())
        ).use { cursor ->
            isfavorit = if (cursor.moveToFirst()) 1 else 0
        }

        return isfavorit
    }

    /**
     * Returns 1 if any playitems row references the working ID, else 0.
     */
    fun isinPlaylist(id: Int): Int {
        val db = openDatabase()
        var isplaylist = 0

        db.rawQuery(
            "SELECT ID FROM playitems where WID = ?",
            arrayOf(id.toString())
        ).use { cursor ->
            isplaylist = if (cursor.moveToFirst()) 1 else 0
        }

        return isplaylist
    }


    /**
     * Returns the SID of the working row, or 0 when the ID is not found.
     */
    fun getLibId(libid: Int): Int {

        val rawquery = "SELECT SID FROM working where ID = " + libid + ";"

        val db = openDatabase()
        var wert = 0

        db.rawQuery(rawquery, null).use { cursor ->
            if (cursor.moveToFirst()) {
                wert = cursor.getInt(0)
            }
        }

        return wert
    }

    /**
     * Takes the earliest entry by TRACKDATE. Returns "" when there is no row or the value is null.
     */
    fun selectAnfangFromTrack(iID: Int): String {

        val rawquery = "SELECT TRACKZEIT FROM trackdata where ID = " + iID + " order by TRACKDATE ASC LIMIT 1;"

        val db = openDatabase()
        var wert = ""

        db.rawQuery(rawquery, null).use { cursor ->
            if (cursor.moveToFirst()) {
                wert = cursor.getString(0) ?: ""
            }
        }

        return wert
    }

    /**
     * Each einleitung row becomes a map whose LANG column is stored under LONG.
     */
    fun selectEinleitung(iID: Int): MutableList<Map<String, Any>> {

        val rawquery = "SELECT LANG, IST, DONE FROM einleitung where ID = " + iID + ";"

        val itemList = mutableListOf<Map<String, Any>>()
        val db = openDatabase()
        val cursor: Cursor = db.rawQuery(rawquery, null)
        if (cursor.moveToFirst()) {
            do {
                val item = mutableMapOf<String, Any>()
                item["LONG"] = cursor.getInt(0)
                item["IST"] = cursor.getInt(1)
                item["DONE"] = cursor.getInt(2)

                itemList.add(item)

            } while (cursor.moveToNext())
        }
        cursor.close()

        return itemList
    }

    /**
     * "blank" means no row was found, while "" means the row's PIC is null.
     */
    fun getLibImage(iLibID: Int): String {

        val rawquery =
            "SELECT PIC FROM working where SID = " + iLibID + " LIMIT 1;"

        val db = openDatabase()
        var wert = "blank"

        db.rawQuery(rawquery, null).use { cursor ->
            if (cursor.moveToFirst()) {
                wert = cursor.getString(0) ?: ""
            }
        }

        return wert
    }

    /**
     * Each AudioTrack gets STEXT as its cover image and DESC as its author. The audio link is
     * joined from DIR and AUDIO.
     */
    fun getAllLibTracks(libID: Int): List<AudioTrack> {

        val query =
            "SELECT ID, TITEL, AUDIO, [DESC], DIR, STEXT FROM working where SID = " + libID + " order by ID;"


        val audioTracks = mutableListOf<AudioTrack>()
        val db = openDatabase()
        val cursor: Cursor = db.rawQuery(query, null)
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)           // Column index 0: ID
                val audioLink = "https://audio.example/h_files/" + cursor.getString(4) + "/" + cursor.getString(2)       // Column index 4: DIR, 2: AUDIO

                val title = cursor.getString(1)
                    ?: ""        // Column index 1: TITEL
                val coverImageUrl = cursor.getString(5)
                    ?: ""      // Column index 5: STEXT
                val author = cursor.getString(3)
                    ?: ""       // Column index 3: DESC

                audioTracks.add(AudioTrack(id, title, coverImageUrl, author, audioLink))
            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close() // Close the cursor

        return audioTracks
    }

}
