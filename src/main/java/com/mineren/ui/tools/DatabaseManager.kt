/*
 * Keeps one cached SQLiteDatabase connection and turns rows of the app's tables into maps keyed by
 * column-like names, or into AudioTrack objects for playback. Every method first calls
 * openDatabase, which reuses the connection until it is closed, so methods freely call one
 * another, for example to add favorite and playlist flags to each row they read. Listening is
 * recorded in two steps: addTrackingData inserts a trackdata row with empty end fields and returns
 * its ID, and updTrackingData later fills those fields in or deletes very short plays.
 * getSessions, getTage, the dashboard counters and select_count_session read those rows back.
 * Durations are stored as mm:ss text and summed as seconds through convertToTimeInterval, while
 * events store their times as UTC seconds from getSecondsFromString. Personal settings live in the
 * data row with ID 1, and select_count_session depends on getTrackData filling the two running
 * totals held as fields.
 */
package com.mineren.ui.tools

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.mineren.ui.audio.AudioTrack
import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.library.getDrawableIdByName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

// Reads and writes the app's local SQLite content: learning items, favorites,
// playlist entries and sessions.
class DatabaseManager(private val context: Context) {
    /**
     * Running sums filled by getTrackData and read by select_count_session for one WID at a time.
     * langTotal holds LANG totals and actLangTotal holds ACTLANG totals.
     */
    private var langTotal = 0.0
    private var actLangTotal = 0.0
    /**
     * Helper whose openDatabase supplies the connection; closeDatabase closes it after the
     * connection itself.
     */
    private var dbHelper: DatabaseHelper = DatabaseHelper(context)
    /**
     * Cached connection shared by every method; null until the first openDatabase call and
     * replaced whenever it has been closed. Several methods also assign openDatabase()'s result
     * back to it, which stores the same object again.
     */
    private var database: SQLiteDatabase? = null

    // Opens the database, reusing the connection if it is still open
    fun openDatabase(): SQLiteDatabase {
        // When database is null the || stops before the isOpen test, so the !! there is only
        // reached with a value.
        if (database == null || !database!!.isOpen) {
            database = dbHelper.openDatabase()
        }
        return database!!
    }

    // Closes the database and its helper
    fun closeDatabase() {
        // The connection is closed before the helper; the next openDatabase call sees the closed
        // state and asks the helper for a new connection.
        database?.close()
        dbHelper.close()
    }

    /**
     * Reads the working rows of SID 100 in ID order. TITEL, STEXT and LANG are stored under
     * LABEL1, LABEL2 and LABEL3, and null text columns become empty strings. On an SQL error only
     * a message is printed and the rows read so far are returned, possibly none.
     */
    fun getFirstAid(): ArrayList<Map<String, Any>> {
        val resultList = ArrayList<Map<String, Any>>()
        val databaseReadable = openDatabase() // Open the database
        var cursor: Cursor? = null
        val queryString = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where SID = 100 order by ID ASC;"

        try {
            cursor = databaseReadable.rawQuery(queryString, null) // Execute query
            // An empty result skips the loop and returns an empty list.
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
        // The query runs before the try, so an error raised by rawQuery itself goes to the caller,
        // while errors while reading rows are only printed.
        val cursor = openDatabase().rawQuery(
            "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where ID = ? \nORDER BY ID",
            arrayOf(id.toString())
        )
        var favorit: Map<String, Any>? = null
        try {
            // Each row replaces the previous one, so when several rows match the last in ID order
            // is returned; no matching row leaves null.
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
     * Adds a favoriten row for wid with TYP 2 and returns its row ID, or 0 when SQLite reports -1.
     * No check for an existing row is made, so calling it twice gives two rows; isFavorit still
     * reports 1 and removeFavorit deletes both.
     */
    fun addFavorit(wid: Int): Int {
        val db = openDatabase()
        val sql = "INSERT INTO favoriten (\'WID\', \'TYP\') Values(?, ?)"
        // use closes the compiled statement after the block, and the block's last expression
        // becomes the returned value.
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
     * Reads the section headers: lib rows with TYP 1 and a non-negative GROUPID, in GROUPID order.
     * Errors are printed and the rows read so far are returned.
     */
    fun getLibSections(): ArrayList<Map<String, Any>> {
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
     * Reads the active entries (TYP 2, AKTIV 1) of one group, ordered by SORT. LIBIMAGE is exposed
     * under the key PIC and LVL as an Int, while LEVEL stays text.
     */
    fun getLibSessions(groupID: Int): MutableList<Map<String, Any>> {
        val db = openDatabase()
        val resultList = mutableListOf<Map<String, Any>>()

        val cursor = db.rawQuery(
            "SELECT ID, GROUPID, SESSIONID, TYP, HEAD, [DESC], DEKLAR, LIBIMAGE, TITEL, KURS, KURSIV, LEVEL, LVL, DIR, SORT, AKTIV FROM lib where GROUPID = ? and TYP = 2 and AKTIV = 1 order by SORT;",
            arrayOf(groupID.toString())
        )
        // use closes the cursor even when reading throws; unlike the methods with a catch, errors
        // here reach the caller.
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
     * Returns the sessions ID of the first row with this LIBID, or 0 when the library has no
     * session row. getPlusforLib treats 0 as a library not yet started.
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
     * Returns 1 when any lib row has this SESSIONID and 10 when none does; getPlusforLib compares
     * the user level with this value.
     */
    fun getSessionsLvl(libid: Int): Int {
        val db = openDatabase()
        var sessionlvl = 10 // Default when no record is found

        db.rawQuery(
            "SELECT LVL FROM lib WHERE SESSIONID = ?",
            arrayOf(libid.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) { // Move to the first row
                // The result depends only on whether a row exists, not on the values in it.
                sessionlvl = 1 // Set to 1 if a record is found
            }
        }

        return sessionlvl
    }


    /**
     * Decides whether library sessionId may still be added for the user: 1 when it has no session
     * row yet and the level check passes, otherwise 0. tage is the day count compared for library
     * 50.
     */
    fun getPlusforLib(sessionId: Int, tage: Int): Int {
        val pers = getPersData()
        // pers[0] throws when data row 1 is missing; the casts expect MAIL as String and LEVEL as
        // Int, as getPersData stores them.
        val mail = pers[0]["MAIL"] as String
        val level = pers[0]["LEVEL"] as Int
        val setSession = getSessionsId(sessionId) == 0

        // && stops early: when a session row already exists, getSessionsLvl is not queried and the
        // result is 0. For one fixed mail address the level is taken as 10 instead of LEVEL.
        // Example: LEVEL 2 with a lib row gives 2 >= 1, true; LEVEL 2 without a lib row gives 2 >=
        // 10, false.
        var zeigssession = setSession && if (mail == "admin@mail.example") {
            10 >= getSessionsLvl(sessionId)
        } else {
            level >= getSessionsLvl(sessionId)
        }


        // Library 50 stays hidden while tage is below 31, whatever the level check gave; tage 30
        // gives 0, tage 31 leaves the earlier result.
        if (sessionId == 50 && tage < 31)  {
            zeigssession = false
        }

        return if (zeigssession) 1 else 0
    }

    /**
     * Builds one map per working row with SID sessionId, in ID order, using WID as the key for the
     * row ID. Each row costs two extra queries for the FAVORIT and PLAYLIST flags. sessionId is
     * concatenated into the SQL text.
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
                item["PLAYLIST"] = isInPlaylist(id)

                // Only library 51 takes LONG, IST and DONE from the first einleitung row with the
                // same ID, falling back to LONG and IST 0 when none exists; other libraries get
                // zeros.
                if (sessionId == 51) {
                    item.putAll(selectEinleitung(id).firstOrNull() ?: mapOf("LONG" to 0, "IST" to 0))
                } else {

                    item["LONG"] = 0
                    item["IST"] = 0
                    item["DONE"] = 0
                }
                // Written after the branch, so working.DONE replaces any DONE that came from
                // einleitung or from the zero default.
                item["DONE"] = cursor.getInt(11)

                itemList.add(item)

            } while (cursor.moveToNext())
        } else {
            // An empty result prints this message and returns the empty list.
            println("SQLITE_ERROR")
        }
        cursor.close() // Close the cursor

        return itemList
    }

    /**
     * 1 when any favoriten row of any TYP points at this working ID, else 0.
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
     * 1 when the working ID appears among the items of at least one playlist, else 0.
     */
    fun isInPlaylist(id: Int): Int {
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
     * Returns the SID of the working row with this ID, or 0 when none; addTrackingData stores it
     * as the SID of a new trackdata row.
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
     * Returns TRACKZEIT of the trackdata row with this ID, the earliest by TRACKDATE if several
     * match. addTrackingData fills TRACKZEIT with the full yyyy-MM-dd HH:mm:ss start, which
     * updTrackingData parses. An empty string means no row was found.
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
     * Reads the einleitung rows for one ID; its LANG column is exposed under the key LONG, which
     * getAktivWorking merges into its map.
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
     * PIC of one working row of the library; with no ORDER BY the row SQLite returns first is
     * used. "blank" comes back when the library has no rows and an empty string when PIC is null.
     * Callers rename 30tage to _0tage before the drawable lookup.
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
     * Turns each working row of library libID, in ID order, into an AudioTrack with a streaming
     * link. An empty result prints a message and returns an empty list.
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
                // The link is a fixed audio base address followed by DIR, a slash and the AUDIO
                // file name.
                val audioLink = "https://audio.example/h_files/" + cursor.getString(4) + "/" + cursor.getString(2)       // Column index 4: DIR, 2: AUDIO

                val title = cursor.getString(1)
                    ?: ""        // Column index 1: TITEL
                val coverImageUrl = cursor.getString(5)
                    ?: ""      // Column index 5: STEXT
                val author = cursor.getString(3)
                    ?: ""       // Column index 3: DESC

                // AudioTrack receives the ID, TITEL, STEXT, DESC and the built link, in that
                // order.
                audioTracks.add(AudioTrack(id, title, coverImageUrl, author, audioLink))
            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close() // Close the cursor

        return audioTracks
    }


    // URLs of the audio files of all library sessions
    fun getAllSessionUrls(): List<String> {
        // Calls the parameterless getLibSessions overload, which returns only LIBID for each
        // active sessions row.
        val sessionIDs = getLibSessions()

        // Builds the SQL IN list by hand; the fixed tail 50, 100 always closes it, so the comma
        // after the last LIBID is followed by a value. Example: LIBIDs 51 and 7 give (51,7,50,
        // 100); no active sessions give (50, 100).
        val libids = StringBuilder("(")
        sessionIDs.forEach { session ->
            val libid = session["LIBID"] as Int
            libids.append("$libid,")
        }
        libids.append("50, 100)")

        val sql_query = "SELECT AUDIO, DIR from working where SID in $libids order by ID;"

        val db = openDatabase()

        val pathlist = mutableListOf<String>()
        val cursor = db.rawQuery(sql_query, null)
        if (cursor.moveToFirst()) {
            do {
                val dir = cursor.getString(1)
                // Each URL is the fixed media base followed by DIR and the AUDIO file name, in
                // working ID order.
                val url = "https://media.example/h_files/$dir/${cursor.getString(0)}"
                pathlist.add(url)
            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close()
        return pathlist
    }

    //Get all melodies list
    fun getMelodien(filter: String): MutableList<MutableMap<String, Any>> {
        // filter is placed unquoted after IN, so callers pass a parenthesised list such as (1, 2).
        // Text columns are stored as returned, without empty-string fallbacks.
        val db = openDatabase()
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
            println("SQLITE_ERROR")
        }
        cursor.close()
        return melodielist
    }

    //get beat list , refer getMelodien
    fun getBeat(filter: String): MutableList<MutableMap<String, Any>> {
        val db = openDatabase()
        // The filter is inserted verbatim after IN, as in getMelodien, so it must be a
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
        // Sets AKTIV to 1 for one melodie row without clearing the others; calling
        // clearMelodieList first leaves a single active row, which getBackMusic and
        // getBackMusicSound read.
        val db = openDatabase()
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
        // ID > 0 covers every row with a positive ID, so after this no such row is active.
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
        // With several active rows there is no ORDER BY, so the first row SQLite returns wins.
        // "blank" marks that no melody is active; otherwise the MP3 name is appended to the fixed
        // sound base address.
        val db = openDatabase()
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
                // A null SOUND gives .mp3, which callers can tell apart from blank for no active
                // row.
                cursor.getString(0) ?: ".mp3"
            } else {
                "blank"
            }
        }
    }

    //Read personal data
    fun getPersData(): MutableList<MutableMap<String, Any>> {
        // Reads data row 1 into a list holding one map, or none when the row is missing, while
        // callers index [0]. Several keys differ from the columns: EMAIL is MAIL, TAGE is TAGENDE,
        // TAGE_VORLAGE is VORLAGE, BADGEDATE is BADGE and CHGDATE is DATUM, while TAGE holds days
        // computed from CHGDATE.
        val datefmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val perslist = mutableListOf<MutableMap<String, Any>>()

        val db = openDatabase()
        val sql =
            "SELECT USERID, NNAME, VNAME, NICKNAME, EMAIL, TAGB, TAGE, LEVEL, TAGE_VORLAGE, KOP," +
                    " HINT, AFF, SESSIONID, LOUD, BADGEDATE, ENTERING, B1, B2, B3, B4, B5, B6," +
                    " B7, B8, STORNO, VPNUMMER, CHGDATE FROM data where ID = 1;"
        val cursor = db.rawQuery(sql, null)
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
            // 0000-00-00 marks a missing change date and gives TAGE 0. Any other value must match
            // yyyy-MM-dd HH:mm:ss, since an empty or differently shaped string makes parse throw
            // and nothing here catches it.
            if (vdate != "0000-00-00") {
                val yourDate: Date? = datefmt.parse(vdate)
                val today = Date()
                // days since the last change
                var difdays = 0
                if (yourDate != null) {
                    val datediff = today.time - yourDate.time
                    // Whole days since CHGDATE, rounded down: 10 days and 5 hours are 882,000,000
                    // ms, divided by 86,400,000 gives 10. A CHGDATE in the future gives a negative
                    // count.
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
        // Overwrites the user columns of data row 1 and sets CHGDATE to now, so getPersData
        // reports TAGE 0 until a full day has passed.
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
        // Returns LOUD of data row 1, or 0.0 when the row is missing or the query fails.
        val db = openDatabase()
        val sql = "SELECT LOUD FROM data WHERE ID = 1;"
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
        // loud goes into the SQL text in its Kotlin string form, 0.5 becoming 0.5. With no WHERE
        // clause every data row receives the value.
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
        // Same pattern as updateLoud: status goes into the SQL text and every data row is updated.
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
        // Unlike updateLoud, only row ID 1 is changed; errors are printed, not thrown.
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
    fun getWorkingItems(): ArrayList<HashMap<String, Any>> {
        // Joins working with sessions on SID = LIBID, so only active working rows whose library
        // has a session row appear, once per matching session row. Each map adds SNAME, SELECTED 0
        // and the FAVORIT and PLAYLIST flags, costing two queries per row.
        val db = openDatabase()
        val items = ArrayList<HashMap<String, Any>>()
        var cursor: Cursor? = null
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
                    item["SELECTED"] = 0
                    val favorit = isFavorit(wid)
                    item["FAVORIT"] = favorit
                    val playl = isInPlaylist(wid)
                    item["PLAYLIST"] = playl

                    items.add(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closed in finally, so an exception from isFavorit or isInPlaylist still releases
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
        // No WHERE clause: every data row receives KOP, which getKaleidoskop reads from row 1.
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
        // Returns the kaleidoscope setting from data row 1; 0 comes back only when the row is
        // missing or the query fails.
        val db = openDatabase()
        val query = "SELECT KOP FROM data WHERE ID = 1;"
        var kop = 0
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, null)
            if (cursor.moveToFirst()) {
                kop = cursor.getInt(0)
                // A stored 0 is reported as 1, so a found row never yields 0: stored 0 gives 1,
                // stored 3 gives 3.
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
        // Joins working with the favoriten rows of one TYP; addFavorit writes TYP 2. A working
        // item favorited twice with this TYP appears twice. typ is concatenated into the SQL and
        // the result uses WID for the working ID.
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
                // The working ID is stored under WID here, while getWorkingItems stores it under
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

                // The join already requires a favoriten row for wid, so this check gives 1 for
                // every row here.
                val favorit = isFavorit(wid)
                item["FAVORIT"] = favorit
                item["DONE"] = cursor.getInt(11)
                val playl = isInPlaylist(wid)
                item["PLAYLIST"] = playl

                favorits.add(item)
            } while (cursor.moveToNext())
        } else {
            println("SQLITE_ERROR")
        }
        cursor.close()
        return favorits
    }

    //Delete from favorites
    fun removeFavorit(id: Int): Int {
        // Deletes every favoriten row for the working ID, of any TYP. Returns 1 when at least one
        // row went, 0 when none matched or the statement failed.
        val db = openDatabase()
        var result = 1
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



    /**
     * Starts a trackdata row for working item wID and returns its new ID, or 0 when the insert
     * returns -1. The start is written three ways: TRACKDATE holds the date, TRACKZEIT the full
     * yyyy-MM-dd HH:mm:ss value and UHRZEIT the time. End columns and ACTLANG stay empty and DONE,
     * SENT and WEEKDONE 0 until updTrackingData runs.
     */
    @SuppressLint("DefaultLocale")
    fun addTrackingData(pID:Int, wID:Int, lang:String):Int {
        val db = openDatabase()
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val formattedDate = sdf.format(date)
        // Splitting at the single space of the pattern gives exactly two parts, date then time,
        // which datum[0] and datum[1] rely on.
        val datum: List<String> = formattedDate.split(" ")
        // SID is the library of the working item, looked up before the insert; 0 when the item
        // does not exist.
        val iID:Int = getLibId(wID)
        val sql = "INSERT INTO trackdata ('TRACKDATE', 'TRACKZEIT', 'UHRZEIT', 'ENDDATE', 'ENDZEIT', 'ENDUHRZEIT', 'PID', 'WID', 'LANG', 'ACTLANG', 'DONE', 'SENT', 'SID', 'WEEKDONE') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        val statement = db.compileStatement(sql)
        var nID = 0
        // Bind values to the parameters
        statement.bindString(1,datum[0])
        statement.bindString(2,formattedDate)
        statement.bindString(3,datum[1])
        statement.bindString(4, "")
        statement.bindString(5, "")
        statement.bindString(6, "")
        statement.bindLong(7,pID.toLong())
        statement.bindLong(8,wID.toLong())
        statement.bindString(9,lang)
        statement.bindString(10,"")
        statement.bindLong(11,0)
        statement.bindLong(12,0)
        statement.bindLong(13,iID.toLong())
        statement.bindLong(14,0)
        // Execute the INSERT statement and check if it was successful
        try {
            // Only the statement is closed in finally; an exception from executeInsert goes to the
            // caller.
            val rowId = statement.executeInsert()
            if (rowId != -1L) {
                nID = rowId.toInt()
                println("Successfully inserted row in trackdata. $lang")
            } else {
                println("Could not insert row into trackdata.")
            }
        } finally {
            statement.close()
        }
        println(nID)
        return nID
    }


    /**
     * Closes a trackdata row started by addTrackingData. It parses that row's TRACKZEIT, so a
     * missing row, whose empty string cannot be parsed, ends in ParseException. Plays under 5
     * seconds are deleted; otherwise end date and time, LANG, ACTLANG as mm:ss and DONE are
     * written. Returns 0 on both paths.
     */
    @SuppressLint("DefaultLocale")
    @Throws(ParseException::class)
    fun updTrackingData(iID:Int, lang:String, actlang:Long, playlength: Long):Int{
        val decTime: Array<Any?> = arrayOfNulls(2)
        var mm:Long = 0
        var ss:Long = 0
        val lastnID = 0
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val dwID = 0
        val formattedDate:String = sdf.format(date)
        val datum: List<String> = formattedDate.split(" ")
        val newDate = sdf.parse(selectAnfangFromTrack(iID))
        var extra = false
        var diff:Long = 0
        // diff is the wall-clock time in milliseconds from the row's start to now; diffSeconds and
        // mm drop the fractions, so 125,400 ms give 125 s, 2 min and 5 s.
        diff = (date.time)-newDate.time
        val diffSeconds:Long = diff/1000
        mm = (diff/ 1000)/60
        ss = diffSeconds%60
        decTime[0] = mm
        decTime[1] = ss
        java.lang.String.format("%02d:%02d", *decTime)
        // Marked as done unless more than 8 seconds of the track were left
        extra = if(((diffSeconds<=playlength) && (diffSeconds+8 <= playlength))){
            diff.minuteSecondMS()
            // Example with playlength 300: diffSeconds 290 gives 298 <= 300, so DONE stays 0;
            // diffSeconds 295 gives 303 > 300 and DONE becomes 1. Any diffSeconds above playlength
            // also gives 1.
            false
        } else {
            playlength.minuteSecondMS()
            true
        }
        // Under 5 seconds counts as no play: del_track is called with iID and the method returns
        // without writing end data.
        if(diffSeconds<5){
            del_track(iID)
            return lastnID
        } else {
            // actlang is read as milliseconds: 125,000 becomes 125 s and then 02:05.
            val actLangInc = actlang.minuteSecondMS()
            val db = openDatabase()
            val updateQueryMelodie = "UPDATE trackdata SET ENDDATE = ?, ENDZEIT = ?, ENDUHRZEIT = ?, LANG = ?, ACTLANG = ?, DONE = ?  WHERE ID = ?"
            val updateStatementMelodie = db.compileStatement(updateQueryMelodie)
            try {
                // Bind values to the parameters
                updateStatementMelodie.bindString(1,datum[0])
                updateStatementMelodie.bindString(2,formattedDate)
                updateStatementMelodie.bindString(3,datum[1])
                updateStatementMelodie.bindString(4,lang)
                updateStatementMelodie.bindString(5,actLangInc)
                // DONE is 1 when the else branch above set extra.
                updateStatementMelodie.bindLong(6,(if (extra) {1} else {0}).toLong())
                updateStatementMelodie.bindLong(7,iID.toLong())
                // Execute the UPDATE statement and check if it was successful
                val rows = updateStatementMelodie.executeUpdateDelete()
                if (rows > 0) {
                    Log.d("DB", "Successfully updated row melodie with value = 1")
                } else {
                    Log.d("DB", "Could not update row.")
                }
            } catch (e: Exception) {
                Log.e("DB", "Error updating row", e)
            } finally {
                updateStatementMelodie.close()
            }
        }
        return dwID
    }

    /**
     * Removes every trackdata row whose WID equals the argument; a delete count of 0 is only
     * logged.
     */
    fun del_track(wID:Int) {
        val db = openDatabase()
        val sql = "DELETE FROM trackdata WHERE WID = ?;"
        val statement = db.compileStatement(sql)
        // Execute the DELETE statement and check if it was successful
        try {
            // Bind the ID to the parameter
            statement.bindLong(1, wID.toLong())
            val rowsAffected = statement.executeUpdateDelete()
            if (rowsAffected > 0) {
                Log.d("DB", "Successfully deleted row from session.")
            } else {
                Log.d("DB", "Could not delete row from sessions.")
            }
        } catch (e: Exception) {
            Log.d("DB", "DELETE statement could not be prepared")
        } finally {
            statement.close()
        }
    }



    /**
     * Overload without a group: returns only LIBID of each active sessions row in ID order.
     * getAllSessionUrls builds its IN list from it.
     */
    fun getLibSessions(): List<Map<String, Any>> {
        val db = openDatabase()

        val sessionList = mutableListOf<Map<String, Any>>()
        var cursor = db.rawQuery("SELECT LIBID FROM sessions where AKTIV = 1 order by ID;", null)
        while (cursor.moveToNext()) {
            val session = mutableMapOf<String, Any>()
            session["LIBID"] = cursor.getInt(0)
            sessionList.add(session)
        }
        cursor.close()
        return sessionList
    }

    /**
     * Builds one map per active sessions row for the session list: a TITEL prefix, day counter,
     * total and listened durations, the item to resume and up to two playlists. helpN counts rows
     * from 1, so the first row is titled THEMA 1 and every later non-51 row THEMA 2, while LIBID
     * 51 is always EINFÜHRUNG. Each row costs many further queries.
     */
    fun getSessions(lvl:Int): List<Map<String, Any>> {
        val db = openDatabase()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sessionList = mutableListOf<Map<String, Any>>()
        var helpN = 1
        var cursor = db.rawQuery("SELECT ID, LIBID, SNAME, LESSONS, PIC, CREDAT, CHGDATE FROM sessions where AKTIV = 1 order by ID;", null)
        while (cursor.moveToNext()) {
            val session = mutableMapOf<String, Any>()
            session["ID"] = cursor.getInt(0)
            val libid = cursor.getInt(1)
            session["LIBID"] = libid
            val sName = cursor.getString(2) ?: ""
            if (libid==51) {
                session["TITEL"] = "EINFÜHRUNG: $sName"
            } else if (helpN==1) {
                session["TITEL"] = "THEMA 1: $sName"
            } else {
                session["TITEL"] = "THEMA 2: $sName"
            }
            session["KATID"] = libid
            session["LIBDESC"] = sName
            session["LESSONS"] = cursor.getInt(3)
            session["PIC"] = cursor.getString(4) ?: ""
            val pDate = cursor.getString(5) ?: ""
            var startDatum = ""
            // CREDAT must be yyyy-MM-dd HH:mm:ss text: an empty string still reaches parse, which
            // throws, and nothing here catches it. Only the date part is kept for the date
            // comparisons below.
            val date = pDate?.let { sdf.parse(it) }
            if (date != null) {
                startDatum = sdf1.format(date)
            }
            println("$startDatum")
            session["CREDAT"] = startDatum
            // getTage gives days since CREDAT for library 51 at level 0, otherwise days since the
            // first track on or after CREDAT, counting from 1.
            val tage = getTage(libid, startDatum,lvl)
            session["TAG"] = " Tag $tage"
            session["TAGE"] = tage
            // For library 51 at level 0, TAG is replaced by the trial days left out of 7. Example:
            // tage 4 leaves 3 and the plural text; tage 6, 7 or more leave 1 or less and all show
            // the one-day text.
            if (libid==51 && lvl == 0){
                val resttage = 7 - tage
                if (resttage>1){
                    session["TAG"] = "Dir bleiben"+"\n"+"noch $resttage Tage" + "\n"+"zum Testen"
                } else {
                    session["TAG"] = "Dir bleibt"+"\n"+"noch 1 Tag" + "\n"+"zum Testen"
                }
            }
            // PLAYLENGTH sums the leading minute numbers of the library's LANG texts, 135 becoming
            // 2h 15min; MYAUDIO sums the listened ACTLANG seconds since CREDAT.
            session["PLAYLENGTH"] = updateLang(getLibLong(libid))
            session["MYSESSIONS"] = getSessionCountLib(libid, startDatum).toString()
            var mysession = 0.0
            mysession = selectRunningFromTrack(libid,startDatum)
            session["MYAUDIO"] = getZeit(mysession)
            var lastTrack = selectLastTrack(libid,startDatum)
            // selectLastTrack returns at most one row because of its LIMIT 1; a hit makes the last
            // listened item the one to resume.
            if (lastTrack.size == 1){
                val id = lastTrack[0]["ID"] as Int
                val wid = lastTrack[0]["WID"] as Int
                val titel =  lastTrack[0]["TITEL"] as String
                var pic = lastTrack[0]["PIC"] as String
                val actlang =  lastTrack[0]["ACTLANG"] as Double
                var dactlang =  actlang
                // The picture name 30tage is looked up as _0tage, as everywhere in this class
                // before getDrawableIdByName.
                if (pic == "30tage") {pic = "_0tage"}
                session["LASTSESSION"] = titel
                session["LASTSESSIONID"] =wid
                session["KATID"] =libid
                session["PICID"] = getDrawableIdByName(pic)
                // The first row writes its listened seconds to ACTLANG and the second to ACTLANG2,
                // zeroing the other key; rows from the third on set neither.
                if (helpN == 1) {
                    session["ACTLANG"] = dactlang
                    session["ACTLANG2"] = 0                }
                if (helpN == 2) {
                    session["ACTLANG2"] = dactlang
                    session["ACTLANG"] = 0                }
                val gesLang = lastTrack[0]["LANG"] as Double
                session["LANG"] = gesLang/1

            } else {
                // first track listen
                var firstTrack = selectFirstTrack(libid)
                // Without a track since CREDAT, the library's lowest-ID working row is offered and
                // PICID comes from the library image instead.
                if (firstTrack.size>0){
                    var pic = getLibImage(libid)
                    if (pic == "30tage") {pic = "_0tage"}
                    session["PICID"] = getDrawableIdByName(pic)
                    var titel = firstTrack[0]["TITEL"] as String
                    session["LASTSESSION"] = titel
                    var sessionID = firstTrack[0]["ID"] as Int
                    session["LASTSESSIONID"] = sessionID
                    session["KATID"] = libid
                }
            }
            // Only the first two playlists of the library, in ID order, are shown as PLAYLIST1 and
            // PLAYLIST2.
            val playListen = getPlayLists(libid)
            if (playListen.size>0) {
                var titel = playListen[0]["TITEL"] as String
                session["PLAYLIST1"] = titel
                var sessionID = playListen[0]["ID"] as Int
                session["PLAYLIST1ID"] = sessionID
            }
            if (playListen.size>1) {
                var titel = playListen[1]["TITEL"] as String
                session["PLAYLIST2"] = titel
                var sessionID = playListen[1]["ID"] as Int
                session["PLAYLIST2ID"] = sessionID
            }
            sessionList.add(session)
            helpN += 1
        }
        cursor.close()
        return sessionList
    }




    /**
     * Latest trackdata row, by ID, of library sID dated on or after the first ten characters of
     * startDatum. TRACKDATE is yyyy-MM-dd text, so the string comparison >= follows date order.
     * LANG and ACTLANG become seconds, 04:30 giving 270.0, and TITEL and PIC come from the working
     * row.
     */
    fun selectLastTrack(sID:Int, startDatum: String): List<Map<String, Any>> {
        val db = openDatabase()
        val startDay = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        val trackList = mutableListOf<Map<String, Any>>()
        val query = "SELECT ID, PID, WID, LANG, ACTLANG FROM trackdata where SID = $sID and TRACKDATE >= ? order by ID DESC LIMIT 1"
        // A single map is reused, which works because LIMIT 1 allows at most one row.
        var track = mutableMapOf<String, Any>()
        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(query, arrayOf(startDay))
            cursor?.let {
                while (it.moveToNext()) {
                    track["ID"] = it.getInt(0)
                    track["PID"] = it.getInt(1)
                    val widName = it.getInt(2)
                    track["WID"] = widName
                    val langStr:String = "00:" + it.getString(3) ?: ""
                    track["LANG"] = langStr.convertToTimeInterval()
                    val actlangStr = "00:" + it.getString(4) ?: ""
                    track["ACTLANG"] = actlangStr.convertToTimeInterval()
                    track["ACTLANG1"]= actlangStr
                    track["TITEL"] = getWorkingTitel(widName)
                    track["PIC"] = getWorkingPic(widName)
                    trackList.add(track)
                }
                it.close()
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        }
        return trackList
    }

    /**
     * TITEL of one working row; an empty string when no row exists, the value is null or the query
     * fails.
     */
    fun getWorkingTitel(wID:Int):String{
        val db = openDatabase()
        val rckW = "SELECT TITEL from working where ID = "+wID+";"
        var outTitel = ""
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(rckW, null)
            if (cursor.moveToFirst()) {
                outTitel = cursor.getString(0)
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close() // Close the cursor in a finally block to ensure it's always closed
        }
        return outTitel
    }

    /**
     * PIC of one working row; an empty string when no row exists, the value is null or the query
     * fails.
     */
    fun getWorkingPic(wID:Int):String{
        val db = openDatabase()
        val rckW = "SELECT PIC from working where ID = "+wID+";"
        var pic = ""
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(rckW, null)
            if (cursor.moveToFirst()) {
                pic = cursor.getString(0)
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close() // Close the cursor in a finally block to ensure it's always closed
        }

        return pic
    }

    /**
     * Day counter for a library. Library 51 at level 0 counts from startDatum; every other case
     * counts from the first listened track on or after startDatum and starts at day 1.
     */
    fun getTage(sessionID:Int,startDatum:String,lvl:Int):Int{
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = sdf.format(Date())
        val heute = sdf.parse(formattedDate)
        // startDatum is parsed before the branch, so it must be yyyy-MM-dd text even when the
        // track path below does not use the result.
        val date1 = sdf.parse(startDatum)
        if(sessionID==51 && lvl==0){
            // Both dates sit at midnight, so the difference is whole days: a start three days back
            // gives 3.
            val timeDiffEinf: Long = heute.time - date1.time
            return TimeUnit.MILLISECONDS.toDays(timeDiffEinf).toInt()
        }else {
            val firstDate = selectDateFromTrack(sessionID, startDatum)
            if (firstDate != "") {
                val date2 = sdf.parse(firstDate)

                if (date2 != null) {
                    val timeDiff: Long = Date().time - date2.time
                    // The first track date is at midnight but now is not, so a first track today
                    // gives 0 + 1 = 1 and one yesterday gives 1 + 1 = 2.
                    var days: Int = TimeUnit.MILLISECONDS.toDays(timeDiff).toInt() + 1
                    if (days == 0) {
                        days = 1
                    }
                    return days
                }
            }
            // No track since startDatum also counts as day 1.
            return 1
        }
    }

    /**
     * Earliest TRACKDATE of library sID on or after startDay, or an empty string when none; errors
     * are logged and also give an empty string.
     */
    fun selectDateFromTrack(sID:Int,startDatum:String): String {
        var date = ""
        val db = openDatabase()
        val startDay = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        val query = "SELECT TRACKDATE FROM trackdata where SID = $sID and TRACKDATE >= ?  order by TRACKDATE ASC LIMIT 1"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, arrayOf(startDay))
            cursor?.let {
                while (it.moveToNext()) {
                    date = it.getString(0) ?: ""
                }
            }
        } catch (e: Exception) {
            Log.e("SQLiteError", e.message ?: "Unknown error")
        } finally {
            cursor?.close()
        }
        return date
    }

    /**
     * Adds the number before the first space of each LANG in the library, so 12 min and 8 min give
     * 20. A null or non-numeric value throws inside the loop, which is logged, and the sum so far
     * is returned.
     */
    fun getLibLong(libID: Int): Int {
        var totalMinutes: Int = 0
        val db = openDatabase()
        val rckG= "SELECT LANG from working where SID = $libID"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(rckG, null)
            cursor?.let {
                while (it.moveToNext()) {
                    var lang = it.getString(0)
                    var part = lang.split(" ", limit = 2)
                    totalMinutes = totalMinutes + part[0].toInt()
                }
            }
        } catch (e: Exception) {
            Log.e("SQLITE_ERROR", e.message ?: "Unknown error")
        } finally {
            cursor?.close()
        }
        return totalMinutes
    }

    /**
     * Formats minutes for display: 45 gives 45 min, 135 gives 2h 15min, 60 gives 1h 0min.
     */
    fun updateLang (mins:Int):String{
        val h = mins / 60
        val min = mins % 60
        val zeit = if (h==0){
            "$min min"
        } else {
            "${h}h $min" + "min"
        }
        return zeit
    }

    /**
     * Counts trackdata rows of library sID on or after startDay, including rows whose end fields
     * updTrackingData has not filled yet.
     */
    fun getSessionCountLib(sID:Int,startDatum: String):Int{
        var count:Int = 0
        val db = openDatabase()
        val startDay = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        val query = "SELECT count(*) FROM trackdata where SID = $sID and TRACKDATE >= ?"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, arrayOf(startDay))
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0)
            }
        } catch (e: Exception) {
            println("Error executing query: ${e.message}")
        } finally {
            cursor?.close() // Close the cursor
        }
        return count
    }


    /**
     * Total listened seconds of library sID since startDatum, adding each row's ACTLANG; errors
     * print a message and return what was summed.
     */
    fun selectRunningFromTrack (sID:Int,startDatum:String):Double{
        var laengeGes: Double = 0.0
        val db = openDatabase()
        // This substring needs at least ten characters and runs before the try, so a shorter
        // startDatum throws to the caller, unlike selectLastTrack, which falls back to the whole
        // string.
        val startDay = startDatum.substring(0, 10)
        val query = "SELECT ACTLANG FROM trackdata where SID = $sID and TRACKDATE >= ?  order by TRACKDATE ASC"
        try {
            val cursor = db.rawQuery(query, arrayOf(startDay))
            if(cursor.moveToFirst()){
                do {
                    val actLang = cursor.getString(0)
                    // Prefixing 00: turns mm:ss into hh:mm:ss for convertToTimeInterval: 12:30
                    // becomes 00:12:30 and 750.0 seconds.
                    laengeGes += ("00:"+actLang).convertToTimeInterval()
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        }
        return laengeGes
    }


    /**
     * The lowest-ID working row of the library, as a list of zero or one maps.
     */
    fun selectFirstTrack(sessionID: Int): List<Map<String, Any>> {
        val db = openDatabase()
        val query = "SELECT ID, TITEL, PIC FROM working where SID = " + sessionID + " order by ID ASC LIMIT 1;"
        val mapList = mutableListOf<Map<String, Any>>()
        var cursor: Cursor? = null

        try {
            cursor = db?.rawQuery(query, null)

            cursor?.let {
                while (it.moveToNext()) {
                    val map = mutableMapOf<String, Any>()
                    map["ID"] = it.getInt(0)
                    map["TITEL"] = it.getString(1) ?: ""
                    map["PIC"] = it.getString(2) ?: ""
                    mapList.add(map)
                }
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }
        return mapList
    }

    fun String.convertToTimeInterval(): Double {
        val timeParts = this.split(":")
        return try {
            when (timeParts.size) {
                3 -> timeParts[0].toDouble() * 3600 + timeParts[1].toDouble() * 60 + timeParts[2].toDouble()
                2 -> timeParts[0].toDouble() * 60 + timeParts[1].toDouble()
                else -> 0.0
            }
        } catch (e: Exception) {
            0.0
        }
    }
    /**
     * The argument is handled as seconds, truncated to Int. 3725 gives 1 h 2 Min, seconds being
     * dropped once there are hours; 125 gives 2 Min 5 Sek; 120 gives 2 Min.
     */
    fun getZeit(mins:Double): String {
        val e = mins
        val d = e.toInt()
        val h = d / 3600
        val i = (d % 3600 / 60)
        val s = (d % 60)

        if (h > 0) {
            return "$h h $i Min"
        } else {
            if (s > 0) {
                return "$i Min $s Sek"
            } else {
                return "$i Min"
            }
        }
    }

    /**
     * First-run setup for the introduction library 51: creates its session, loads the user into
     * the view model and builds firstList.
     */
    fun firstcall(audioViewModel: AudioViewModel) {
        val LIBID = 51
        val database = openDatabase()
        var cursor: Cursor? = null
        var id: Int = 0
        try {
            cursor = database.rawQuery("SELECT ID FROM sessions where LIBID = " + LIBID + ";", null)
            if (cursor?.moveToFirst() == true) {
                id = cursor.getInt(0)
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }
        // Only when library 51 has no session row yet is the setup run; otherwise the method ends
        // after the lookup.
        if (id == 0) {
            var SNAME = "Das 7x7x7 Erfolgssystem"
            var PIC = "_0tage"
            // createSession also marks every working row of 51 active, and update_sessionid stores
            // 51 as SESSIONID in data row 1.
            createSession(LIBID, SNAME, PIC)
            update_sessionid(LIBID)

            // per[0] throws when the data row is missing; the casts follow the types getPersData
            // stores.
            val per = getPersData()
            audioViewModel.userID = per[0]["USERID"] as Int
            audioViewModel.vorName = per[0]["VNAME"] as String
            audioViewModel.nickName = per[0]["NICKNAME"] as String
            audioViewModel.eMailAdr = per[0]["MAIL"] as String
            audioViewModel.gesamtTage = per[0]["TAGE"] as Int
            audioViewModel.lvl = per[0]["LEVEL"] as Int
            audioViewModel.creDat = per[0]["DATUM"] as String
            audioViewModel.currentSessionID = per[0]["SESSIONID"] as Int
            // b1 to b4 are read from the view model as they stand; this method does not load them
            // from data.
            if (audioViewModel.b1 == 0 || audioViewModel.b2 == 0 || audioViewModel.b3 == 0 || audioViewModel.b4 == 0) {
                audioViewModel.boarding = 0
            }
            // One fixed address is given level 10 and boarding 1; that level is also what
            // getSessions receives below.
            if (audioViewModel.eMailAdr == "tester@mail.example") {
                audioViewModel.lvl = 10
                audioViewModel.boarding = 1
            }

            // Get the FristList
            audioViewModel.firstList = getSessions(audioViewModel.lvl)
            // add30 runs after getSessions assigned firstList, so its entry lands at the end of
            // the new list.
            add30(audioViewModel, audioViewModel.creDat)
        }
    }

   /**
    * Adds the 30-day coaching entry for library 50 to firstList while gesamtTage, the days
    * getPersData counts since CHGDATE, is under 31. Its day, lengths and counts come from the same
    * helpers getSessions uses, with dats as the start.
    */
   fun add30(audioViewModel: AudioViewModel, dats:String) {
       if (audioViewModel.gesamtTage < 31) {
           val map = mutableMapOf<String, Any>()
           map["ID"] = 0
           map["LIBID"] = 50
           map["KATID"] = 50
           map["TITEL"] = "30 Tage Coaching"
           map["LESSONS"] = 31
           map["PIC"] = "coach"
           map["PICID"] = getDrawableIdByName("coach")
           map["CREDAT"] = dats
           var tage = getTage(50, dats, audioViewModel.lvl)
           map["TAG"] = " Tag " + tage
           map["PLAYLENGTH"] = updateLang(getLibLong(50))
           map["MYSESSIONS"] = getSessionCountLib(50, dats).toString()
           map["MYAUDIO"] = getZeit(selectRunningFromTrack(50, dats))
           // On day 1 the first two SID 50 rows are shown, so at least two must exist or rec[1]
           // throws.
           if (tage == 1) {
               var rec = getWorkingItem30Tage()
               map["LASTSESSIONID"] = rec[0]["WID"] as Int
               map["LASTSESSION"] = rec[0]["STEXT"] as String
               map["LASTSESSIONID1"] = rec[1]["WID"] as Int
               map["LASTSESSION1"] = rec[1]["STEXT"] as String
           } else {
               // On later days tage + 1 rows are read, each marked AKTIV by
               // getNextWorkingItem30Tage, and the last one is offered. Example: day 3 reads 4
               // rows, activates rows 1 to 4 and shows row 4.
               tage = tage + 1
               var rec = getNextWorkingItem30Tage(tage)
               if (rec.size > 0) {
                   map["LASTSESSIONID"] = rec[rec.size - 1]["WID"] as Int
                   map["LASTSESSION"] = rec[rec.size - 1]["STEXT"] as String
               }
           }
           // List + element builds a new list, so firstList is reassigned rather than changed in
           // place.
           audioViewModel.firstList = audioViewModel.firstList + map
       }
   }

    /**
     * Inserts an active sessions row for libID, with LESSONS set to the number of working rows of
     * that library and CREDAT and CHGDATE set to now, then marks those working rows active.
     * Returns 2 when the insert ran and 0 when it threw.
     */
    fun createSession(libID : Int, name: String, pic: String): Int {
        val rUpdats = "yyyy-MM-dd HH:mm:ss"
        val date = Date()
        val dateFormat = SimpleDateFormat(rUpdats)
        val formattedDate = dateFormat.format(date)
        // getWorkingCount gives 0 for a library without working rows, so LESSONS is 0 then.
        val lesson = getWorkingCount(libID)
        val db = openDatabase()
        val statement = db.compileStatement("INSERT INTO sessions ('LIBID', 'SNAME', 'LESSONS', 'PIC', 'DEF', 'CREDAT', 'CHGDATE', 'AKTIV') Values(?, ?, ?, ?, ?, ?, ?, ?)")
        statement.bindLong(1, libID.toLong())
        statement.bindString(2, name)
        statement.bindLong(3, lesson.toLong())
        statement.bindString(4, pic)
        statement.bindString(5, "")
        statement.bindString(6, formattedDate)
        statement.bindString(7, formattedDate)
        statement.bindLong(8, 1.toLong())
        try {
            try {
                statement.executeInsert()
                println("Successfully inserted row playlist.")
            } catch (e: Exception) {
                println("Could not insert row into playlist.")
                return 0
            }
            // The row is in place at this point, so a failure here still counts as success
            try {
                setAktivWorking(libID)
            } catch (e: Exception) {
                println("Could not insert row into playlist.")
            }
            return 2
        } finally {
            statement.close()
        }
    }

    /**
     * count(*) of the library's working rows; 0 when the query cannot run.
     */
    fun getWorkingCount(sID: Int): Int {
        val db = openDatabase()
        val query = "SELECT count(*) FROM working where SID = " + sID + ";"
        var cursor: Cursor? = null
        var id = 0
        try {
            cursor = db?.rawQuery(query, null)
        } catch (e: SQLiteException) {
            println("SQLITE_ERROR")
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0)
                }
            } finally {
                cursor.close()
            }
        }
        return id
    }

    /**
     * Marks every working row of library sID active; errors are logged, not thrown.
     */
    fun setAktivWorking(sID:Int) {
        val db = openDatabase()
        val statement = db.compileStatement("Update working set AKTIV = 1 where SID = " + sID)
        try {
            statement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (ex: Exception) {
            Log.e("Database", "Could not update row.", ex)
            return
        } finally {
            statement.close()
        }
    }

    /**
     * Same as setAktivWorking for a single working ID; getNextWorkingItem30Tage calls it per row.
     */
    fun setAktivWork(iID: Int) {
        val db = openDatabase()
        val statement = db.compileStatement("Update working set AKTIV = 1 where ID = " + iID)
        try {
            statement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (ex: Exception) {
            Log.e("Database", "Could not update row.", ex)
            return
        } finally {
            statement.close()
        }
    }

    /**
     * Reverse of setAktivWorking; removeSession calls it for the removed library.
     */
    fun setInAktivWorking(sID:Int) {
        val db = openDatabase()
        val statement = db.compileStatement("Update working set AKTIV = 0 where SID = " + sID)
        try {
            statement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (ex: Exception) {
            Log.e("Database", "Could not update row.", ex)
            return
        } finally {
            statement.close()
        }
    }

    /**
     * Stores sessionID as SESSIONID of data row 1, which getPersData reads back.
     */
    fun update_sessionid(sessionID:Int) {
        val db = openDatabase()
        val statement = db.compileStatement("Update data set SESSIONID = " + sessionID + " where ID = 1")
        try {
            statement.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (ex: Exception) {
            Log.e("Database", "Could not update row.", ex)
            return
        } finally {
            statement.close()
        }
    }

    /**
     * Deletes the sessions rows of library sID, then, whether or not any were deleted, marks its
     * working rows inactive and deletes its playlists with their items. Returns 1 when a sessions
     * row was deleted, else 0.
     */
    fun removeSession(sID: Int): Int {
        var result = 1
        val db = openDatabase()
        val statement = db.compileStatement("DELETE FROM sessions WHERE LIBID = ?;")
        var success = true
        try {
            try {
                statement.bindLong(1, sID.toLong())
                val deleted = statement.executeUpdateDelete()
                if (deleted <= 0) {
                    Log.d("DB", "Could not delete row from sessions.")
                    result = 0
                    success = false
                }
            } catch (e: Exception) {
                result = 0
                success = false
                Log.d("DB", "DELETE statement could not be prepared")
            }
            if (success) {
                try {
                    Log.d("DB", "Successfully deleted row from session.")
                } catch (e: Exception) {
                    Log.d("DB", "DELETE statement could not be prepared")
                }
            }
        } finally {
            statement.close()
        }
        // These two steps run even when the delete above failed or matched nothing.
        setInAktivWorking(sID)
        delete_playlist_session(sID)
        return result
    }

    /**
     * Walks every playlist whose SESSIONID matches and calls delete_playlist for each, which
     * removes the items and then the playlist row.
     */
    fun delete_playlist_session(sessionID: Int) {
        val db = openDatabase()
        val query = "SELECT ID FROM playlist where SESSIONID = " + sessionID + ";"
        var cursor: Cursor? = null
        var id = 0
        try {
            cursor = db?.rawQuery(query, null)
        } catch (e: SQLiteException) {
            println("SQLITE_ERROR")
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    id = cursor.getInt(0)
                    delete_playlist(id)
                }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Items are removed before the playlist row, so a failure in the second step leaves an empty
     * playlist rather than items whose PID has no playlist.
     */
    fun delete_playlist(id: Int) {
        val db = openDatabase()
        var statement: SQLiteStatement? = null
        try {
            statement = db?.compileStatement("DELETE FROM playitems WHERE PID = ?;")
            statement?.bindLong(1, id.toLong())
            val deleted = statement?.executeUpdateDelete()
            if (deleted != null && deleted > 0) {
                println("Successfully deleted row from money.")
            } else {
                println("Could not delete row.")
            }
        } catch (e: Exception) {
            println("DELETE statement could not be prepared")
        } finally {
            statement?.close()
        }
        // The same variable is reused for the second statement after the first was closed in its
        // finally.
        try {
            statement = db?.compileStatement("DELETE FROM playlist WHERE ID = ?;")
            statement?.bindLong(1, id.toLong())
            val deleted = statement?.executeUpdateDelete()
            if (deleted != null && deleted > 0) {
                println("Successfully deleted row from playlist.")
            } else {
                println("Could not delete row from playlist.")
            }
        } catch (e: Exception) {
            println("DELETE statement could not be prepared")
        } finally {
            statement?.close()
        }
    }

    /**
     * Returns the LIBID of the last row SQLite yields among sessions with a different LIBID, in no
     * set order; -1 when every row has this LIBID or the table is empty.
     */
    fun getSessionsSecondLibID(libid: Int): Int {
        var secondLibID = -1
        val db = openDatabase()

        val query = "SELECT LIBID FROM sessions where LIBID <> " + libid + ";"
        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(query, null)
        } catch (e: SQLiteException) {
            println("SQLITE_ERROR")
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    secondLibID = cursor.getInt(0)
                }
            } finally {
                cursor.close()
            }
        }
        return secondLibID
    }

    /**
     * ID of the last playlist with exactly this title, or 0 when none; the title is bound, not
     * concatenated.
     */
    fun getPlayListName(pName: String): Int {
        val db = openDatabase()
        val query = """SELECT ID from playlist where TITEL = ?;"""
        val cursor: Cursor? = try {
            db?.rawQuery(query, arrayOf(pName))
        } catch (e: SQLiteException) {
            println("SQLITE_ERROR")
            null
        }
        var id = 0
        cursor?.use {
            while (it.moveToNext()) {
                id = it.getInt(0)
            }
        }
        return id
    }


    /** Add new Playlist and return ID **/

    fun addPlayList(titel: String, sessionId: Int): Int {
        // Inserts a playlist with the given title and session, empty pictures, zero count and
        // length, LOUD 0.0 and SPEECH 1.0. Returns the new ID or 0; update_playlistPics and
        // update_playlistLang write those placeholder columns.
        database = openDatabase()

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

                if (newRowId != -1L) {
                    println("Successfully inserted row playlist.")
                    playlistID = newRowId.toInt()
                } else {
                    println("Could not insert row into playlist.")
                }
            } catch (e: Exception) {
                println("Could not insert row into playlist.")
            } finally {
                close()
            }
        }
        println(playlistID )
        return playlistID
    }


    /**
     * Adds working item wID to playlist pID at position sort with type typ; nothing checks whether
     * the item is already there.
     */
    fun addPlayItem(pID: Int, wID: Int, sort: Int, typ: Int) {
        database = openDatabase()

        // Each item gets its own random UUID string as LABEL.
        val label = UUID.randomUUID()

        val contentValues = ContentValues()
        contentValues.put("PID", pID)
        contentValues.put("WID", wID)
        contentValues.put("LABEL", label.toString())
        contentValues.put("SORT", sort)
        contentValues.put("TYP", typ)

        // SQLiteDatabase.insert returns -1 on failure, and the elvis gives -1 for a null
        // connection too; either is only printed.
        val newRow: Long = database?.insert("playitems", null, contentValues) ?: -1

        if (newRow != -1L) {
            println("Successfully inserted row playitems.")
        } else {
            println("Could not insert row into playitems.")
        }
    }


    /**
     * Number of items in playlist pID; 0 when the query cannot run.
     */
    fun count_pItems(pID: Int): Int {
        database = openDatabase()
        var count = 0
        var cursor: Cursor? = null
        try {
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

    
    
    
    /**
     * PIC and SMPIC of one working row; a null SMPIC becomes an empty string.
     */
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


    /**
     * Writes the two picture columns of playlist id; the pictures are bound while id is
     * concatenated.
     */
    fun update_playlistPics(id: Int, pic: String, smPic: String) {
        val stmt: SQLiteStatement = openDatabase().compileStatement("Update playlist set PIC = ?, SMPIC = ? where ID = $id;")
        try {
            stmt.bindString(1, pic)
            stmt.bindString(2, smPic)
            stmt.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            stmt.close()
        }
    }


    /**
     * Sums the leading minute number of LANG over the playlist's working items, so 10 min and 15
     * min give 25. An item added twice counts twice. A value that does not start with an integer
     * ends the sum there.
     */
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

    /**
     * anz and lang go into the SQL as quoted text; the row is chosen by ID.
     */
    fun update_playlistLang(id: Int, anz: Int, lang: Int){
        val stmt: SQLiteStatement = openDatabase().compileStatement("Update playlist set ANZ = '$anz', LANG = '$lang' where ID = $id;")
        try {
            stmt.executeUpdateDelete()
            Log.d("Database", "Successfully updated row melodie with value = 0")
        } catch (e: Exception) {
            Log.e("Database", "Could not update row.", e)
        } finally {
            stmt.close()
        }
    }


    /**
     * All playlists of one session in ID order, each with a drawable ID in PICI.
     */
    fun getPlayLists(sessionID: Int): ArrayList<HashMap<String, Any?>> {
        database = openDatabase()
        val sql = "SELECT ID, TITEL, PIC, SMPIC, ANZ, LANG, MELID, LOUD, PLAYID, SEEK, SESSIONID FROM playlist where SESSIONID = $sessionID order by ID;"
        val playlists = ArrayList<HashMap<String, Any?>>()
        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(sql, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val playlistMap = HashMap<String, Any?>()
                    val id = cursor.getInt(0)
                    playlistMap["ID"] = id
                    playlistMap["TITEL"] = cursor.getString(1) ?: ""
                    playlistMap["PIC"] = cursor.getString(2) ?: ""

                    // PICI depends only on sessionID, so every playlist in the result gets the
                    // same image, looked up once per row.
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

    /**
     * Same two-step delete as delete_playlist: items first, then the playlist row, each in its own
     * try.
     */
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
     * At most one map, for the playlist with this ID; SPEECH is read here as well.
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


    /**
     * Joins a playlist's items with their working rows in SORT order, adding FAVORIT, a numeric
     * LANG1 and a full AUDIOURL to each.
     */
    fun getPlayItems(id: Int): List<Map<String, Any>> {
        database = openDatabase()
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
                    // LANG1 is the number before the first space of LANG; an empty or non-numeric
                    // LANG throws here and the items gathered so far are returned.
                    item["LANG1"] = langs.split(" ")[0].toInt()
                    item["AKTIV"] = cursor.getInt(10)
                    val mdir = cursor.getString(11) ?: ""
                    item["DIR"] = mdir
                    item["STEXT"] = cursor.getString(12) ?: ""
                    // Column 13 is the second copy of b.[DESC] in the select list, so SNAME holds
                    // the same text as DESC.
                    item["SNAME"] = cursor.getString(13) ?: ""
                    item["DONE"] = cursor.getInt(14)

                    val mfavorit = isFavorit(mwid)
                    item["FAVORIT"] = mfavorit

                    // AUDIOURL is the fixed audio base address, DIR and the AUDIO file name.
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


    // Numbers a playlist's items 0, 1, 2 ... in their order, closing the gap a removed item leaves.
    fun renumberPlaylistItems(pID: Int) {
        // IDs are read and the cursor closed before any UPDATE runs. Ties in SORT fall back to ID.
        // Example: SORT values 0, 2, 3 become 0, 1, 2.
        val db = openDatabase()
        val ids = mutableListOf<Int>()
        db.rawQuery("SELECT ID FROM playitems WHERE PID = ? ORDER BY SORT, ID", arrayOf(pID.toString())).use { c ->
            while (c.moveToNext()) ids.add(c.getInt(0))
        }
        // execSQL binds sort and id as arguments; each item's index in the list becomes its SORT.
        ids.forEachIndexed { sort, id -> db.execSQL("UPDATE playitems SET SORT = ? WHERE ID = ?", arrayOf(sort, id)) }
    }

    /**
     * Removes one item by its own ID and leaves the SORT values of the rest unchanged;
     * renumberPlaylistItems closes the gap.
     */
    fun delete_playitem(id: Int) {
        database = openDatabase()
        val sql = "DELETE FROM playitems WHERE ID = ?;"
        var stmt: SQLiteStatement? = null
        try {
            stmt = database?.compileStatement(sql)
            if (stmt != null) {
                stmt.bindLong(1, id.toLong())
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

    /**
     * Total number of sessions rows.
     */
    fun getSessionsCount(): Int {
        database = openDatabase()
        var count = 0
        val query = "SELECT count(*) FROM sessions;"
        val cursor: Cursor? = database?.rawQuery(query, null)

        try {
            // A null cursor takes the elvis branch and is only logged, leaving the count at 0.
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


    /**
     * The first two working rows of library 50 in ID order, which add30 shows on day 1.
     */
    fun getWorkingItem30Tage(): ArrayList<HashMap<String, Any>> {
        database = openDatabase()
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


    /**
     * Reads the first tag rows of library 50 in ID order and marks each one active while reading,
     * so the items of all earlier days become active too.
     */
    fun getNextWorkingItem30Tage(tag: Int): ArrayList<HashMap<String, Any>> {
        val database = openDatabase()
        val selectQuery = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where SID = 50 order by ID ASC LIMIT $tag;"
        val workitemList = ArrayList<HashMap<String, Any>>()
        var cursor: Cursor? = null

        try {
            cursor = database.rawQuery(selectQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val map = HashMap<String, Any>()
                    val wid = cursor.getInt(0)
                    map["WID"] = wid
                    map["SID"] = cursor.getInt(1)
                    map["TITEL"] = cursor.getString(2) ?: ""
                    map["PIC"] = cursor.getString(3) ?: ""
                    map["SMPIC"] = cursor.getString(4) ?: ""
                    map["AUDIO"] = cursor.getString(5) ?: ""
                    map["DESC"] = cursor.getString(6) ?: ""
                    map["LANG"] = cursor.getString(7) ?: ""
                    map["AKTIV"] = cursor.getInt(8)
                    map["DIR"] = cursor.getString(9) ?: ""
                    map["STEXT"] = cursor.getString(10) ?: ""
                    map["DONE"] = cursor.getInt(11)

                    workitemList.add(map)
                    // setAktivWork runs its own UPDATE while this cursor is still open.
                    setAktivWork(wid)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR: ${e.message}")
        } finally {
            cursor?.close()
        }
        return workitemList
    }

    /**
     * Writes VNAME and EMAIL of data row 1. Returns 1 whenever execSQL does not throw, even when
     * no row 1 exists; the error text only decides which message is printed.
     */
    fun updateMail(vname: String, mail: String): Int {
        val database = openDatabase()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        val currentDateTime = dateFormat.format(date)
        val updateQuery = "Update data set VNAME = ?, EMAIL = ? where ID = 1"
        var result = 0

        try {
            database?.execSQL(updateQuery, arrayOf<Any>(vname, mail))
            result = 1
            println("Successfully updated row minidata whith value = '$mail'")
        } catch (e: Exception) {
            if (e.message?.contains("prepare") == true || e.message?.contains("syntax") == true) {
                println("SQLITE_ERROR")
            } else {
                println("Could not insert row.")
            }
        }
        return result
    }

    /**
     * Writes VNAME and NICKNAME of data row 1; returns 1 only when a row changed, unlike
     * updateMail.
     */
    fun updateNick(vname: String, nickname: String): Int {
        val database = openDatabase()
        val updateTable = "Update data set VNAME = ?, NICKNAME = ? where ID = 1"
        var stmt: SQLiteStatement? = null
        var success = 0 // 0 for failure, 1 for success

        try {
            stmt = database?.compileStatement(updateTable)
            stmt?.bindString(1, vname)
            stmt?.bindString(2, nickname)
            val id = stmt?.executeUpdateDelete() ?: 0

            if (id > 0) {
                success = 1
                println("Successfully updated row minidata whith value = '$vname'")
            } else {
                println("Could not insert row.")
            }
        } catch (e: Exception) {
            println("Error")
            Log.e("SQLiteError", e.message ?: "Unknown error")
        } finally {
            stmt?.close()
        }
        return success
    }

    /**
     * Writes only VNAME of data row 1; a missing row or an error is printed, nothing is returned.
     */
    fun updateVname(vname: String) {
        val database = openDatabase()
        val updateTable = "Update data set VNAME = ? where ID = 1" // Parameterized query
        var stmt: SQLiteStatement? = null

        try {
            stmt = database?.compileStatement(updateTable)

            stmt?.bindString(1, vname)
            val id = stmt?.executeUpdateDelete() ?: 0

            if (id > 0) {
                println("Successfully updated row minidata whith value = $vname ")
            } else {
                println("Could not insert row.")
            }
        } catch (e: Exception) {
            println("1")
        } finally {
            stmt?.close()
        }
    }

    /**
     * entry goes into the SQL text for data row 1; failures are logged, not thrown. updateB2 to
     * updateB8 follow the same pattern for their column.
     */
    fun updateB1(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B1 = $entry where ID = 1"

        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB2(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B2 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB3(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B3 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB4(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B4 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB5(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B5 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB7(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B7 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    fun updateB8(entry: Int) {
        val database = openDatabase()
        val updateTable = "Update data set B8 = $entry where ID = 1"
        try {
            database?.execSQL(updateTable)
            Log.d("SQLite", "Successfully updated row minidata whith value = '$entry'")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row.")
            Log.e("SQLite", e.message ?: "Unknown error")
        }
    }

    /**
     * Sets B1 to B4 to 1 in one statement, the same four flags firstcall checks on the view model;
     * only SQLiteException is caught.
     */
    fun update_never() {
        val database = openDatabase()
        val updateTable = "Update data set B1 = 1, B2 = 1, B3 = 1, B4 = 1 where ID = 1"

        try {
            database?.execSQL(updateTable)
            println("Successfully updated row minidata whith value = never")
        } catch (e: SQLiteException) {
            println("Could not insert row.")
        }
    }

    /**
     * Counts every trackdata row; the loop ends on the single count row.
     */
    fun getSessionCount(): Int {
        val database = openDatabase()
        val selectQuery = "SELECT count(*) FROM trackdata"
        var cursor: Cursor? = null
        var rows = 0

        try {
            cursor = database.rawQuery(selectQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    rows = cursor.getInt(0)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }

        return rows
    }

    /**
     * Total listened seconds over all trackdata rows, each ACTLANG read as mm:ss; refreshDashBoard
     * formats it with getZeit.
     */
    fun getSpielzeit(): Double {
        val database = openDatabase()
        var cursor: Cursor? = null
        var sumtime = 0.0
        cursor = database?.rawQuery("SELECT ID, ACTLANG FROM trackdata", null)
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    val playz = cursor.getInt(0) // ID
                    val ac = "00:" + cursor.getString(1) // ACTLANG is a string
                    sumtime += ac.convertToTimeInterval()
                }
            } catch (e: Exception) {
                println("SQLITE_ERROR")
            } finally {
                cursor.close()
            }
        } else {
            println("SQLITE_ERROR")
            return 0.0
        }
        return sumtime
    }

    /**
     * Number of distinct libraries with at least one trackdata row marked DONE.
     */
    fun getSessionsCountPlay(): Int {
        val database = openDatabase()
        var cursor: Cursor? = null
        var rows = 0

        try {
            cursor = database?.rawQuery("SELECT Count(DISTINCT SID) FROM trackdata where DONE = 1", null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    rows = cursor.getInt(0)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }

        return rows
    }

    /**
     * Fills the dashboard fields: total plays, total listened time as text and the number of
     * libraries with a finished play.
     */
    fun refreshDashBoard(audioViewModel: AudioViewModel) {
        audioViewModel.gessess = getSessionCount()
        audioViewModel.gesplays = getZeit(getSpielzeit())
        audioViewModel.themen = getSessionsCountPlay()
    }

    /**
     * All playlists in ID order, each with a drawable ID in PICI and LIBNAME taken from lib HEAD
     * for its session.
     */
    fun getPlayListsE(): ArrayList<HashMap<String, Any>> {
        val database = openDatabase()
        val selectQuery = "SELECT ID, TITEL, PIC, SMPIC, ANZ, LANG, MELID, LOUD, PLAYID, SEEK, SESSIONID FROM playlist order by ID;"
        val workitemList = ArrayList<HashMap<String, Any>>()
        val map = HashMap<String, Any>()
        var cursor: Cursor? = null

        try {
            cursor = database.rawQuery(selectQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val map = HashMap<String, Any>()
                    map["ID"] = cursor.getInt(0)
                    map["TITEL"] = cursor.getString(1) ?: ""
                    map["PIC"] = cursor.getString(2) ?: ""
                    map["SMPIC"] = cursor.getString(3) ?: ""
                    map["ANZ"] = cursor.getInt(4)
                    map["LANG"] = cursor.getInt(5)
                    map["MELID"] = cursor.getInt(6)
                    map["LOUD"] = cursor.getDouble(7)
                    map["PLAYID"] = cursor.getInt(8)
                    map["SEEK"] = cursor.getInt(9)
                    map["SESSIONID"] = cursor.getInt(10)

                    // Library name is only shown when it differs from the playlist title
                    val libName = getLibName(cursor.getInt(10))
                    if (libName != (cursor.getString(1) ?: "")) {
                        map["LIBNAME"] = libName
                    } else {
                        map["LIBNAME"] = ""
                    }

                    // PICI comes from the playlist's session library image, with 30tage looked up
                    // as _0tage.
                    var bild = getLibImage(cursor.getInt(10))
                    if (bild == "30tage") {
                        bild = "_0tage"
                    }
                    val piciD = getDrawableIdByName(bild)
                    map["PICI"] = piciD

                    workitemList.add(map)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR: ${e.message}")
        } finally {
            cursor?.close()
        }

        return workitemList
    }

    /**
     * HEAD of the last lib row with this SESSIONID, or an empty string when none.
     */
    fun getLibName(sessionID: Int): String {
        val database = openDatabase()
        val selectQuery = "SELECT HEAD FROM lib where SESSIONID = $sessionID;"
        var name = ""
        var cursor: Cursor? = null

        try {
            cursor = database?.rawQuery(selectQuery, null)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    name = cursor.getString(0) ?: ""
                }
            }
        } catch (e: Exception) {
            println("Error: ${e.message}")
        } finally {
            cursor?.close()
        }

        return name
    }

    /**
     * Inserts an events row with CHGDATE now and returns its ID, or 0 on failure. EVVON and EVBIS
     * are seconds as made by getSecondsFromString, which getEventDay formats back to HH:mm.
     */
    fun add_Event(evDate: String, evVon: Double, evBis: Double, evType: Int, evText: String,
                  evRepeat: Int, evRepId: Int, pId: Int, wId: Int, sammelId: Int,
                  repweek: String, identifier: String): Int {
        val database = openDatabase()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        val currentDateTime = dateFormat.format(date)
        var rowId: Int = 0
        val insertPlaylistQuery = "INSERT INTO events ('EVDATE', 'EVVON', 'EVBIS', 'EVTYPE', 'EVTEXT', 'EVREPEAT', 'EVREPID', 'PID', 'WID', 'CHGDATE', 'SAMMELID', 'EVREPWEEK', 'IDENTIFIER') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        var statement: SQLiteStatement? = null
        try {
            statement = database.compileStatement(insertPlaylistQuery)

            statement.bindString(1, evDate)
            statement.bindDouble(2, evVon)
            statement.bindDouble(3, evBis)
            statement.bindLong(4, evType.toLong())
            statement.bindString(5, evText)
            statement.bindLong(6, evRepeat.toLong())
            statement.bindLong(7, evRepId.toLong())
            statement.bindLong(8, pId.toLong())
            statement.bindLong(9, wId.toLong())
            statement.bindString(10, currentDateTime)
            statement.bindLong(11, sammelId.toLong())
            statement.bindString(12, repweek)
            statement.bindString(13, identifier)

            val newRowId = statement.executeInsert()
            if (newRowId != -1L) {
                println("Successfully inserted row evening in events.")
                rowId = newRowId.toInt()
            } else {
                println("Could not insert row into playitems.")
            }

        } catch (e: Exception) {
            println("Could not insert row into playitems.")
        } finally {
            statement?.close()
        }
        return rowId
    }


    /**
     * 1 when an event on Datum starts exactly at vDat, else 0; getEventDay uses it to decide
     * whether a gap entry is needed.
     */
    fun getEventDayTime(Datum: String, vDat: Double): Int {
        val database = openDatabase()
        // vDat is written into the SQL as text and compared for equality, so it must match the
        // stored EVVON exactly.
        val selectQuery = "SELECT ID FROM events where EVDATE = ? and EVVON = $vDat;"
        var cursor: Cursor? = null
        var eventID = 0 // 1 when an event exists at this date and start time

        try {
            cursor = database?.rawQuery(selectQuery, arrayOf(Datum))

            if (cursor != null && cursor.moveToNext()) {
                eventID = 1
            }
        } catch (e: Exception) {
            Log.e("SQLITE_ERROR", e.message ?: "Unknown error")
        } finally {
            cursor?.close()
        }
        return eventID
    }


    /**
     * Parses yyyy-MM-dd HH:mm as UTC and returns seconds since the epoch. Reading the wall-clock
     * text as UTC means getDateStringFromUTC, also in UTC, gives the same HH:mm back. Text in
     * another shape throws ParseException.
     */
    @Throws(ParseException::class)
    fun getSecondsFromString(sDate: String): Double {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val date = sdf.parse(sDate)
        // parse either returns a date or throws, so the !! is not reached with null here.
        return date!!.time / 1000.0
    }


    // Funktion, um Datum im UTC-Format zu erhalten
    fun getDateStringFromUTC(seconds: Double): String {
        // Example: 43200 seconds give 12:00; the date part is dropped.
        val date = Date((seconds * 1000).toLong()) // Sekunden in Millisekunden umrechnen
        val format = SimpleDateFormat("HH:mm", Locale.US) // Zeitstempel im Format "Stunde:Minute"
        format.timeZone = TimeZone.getTimeZone("UTC") // UTC-Zeitzone für echte Minuten
        return format.format(date) // Datum als String zurückgeben
    }

    // Funktion zum Abrufen der Ereignisse für einen bestimmten Tag
    fun getEventDay(datum: String): ArrayList<HashMap<String, Any>> {
        // Builds the day's timeline from the events of datum in start order. Timed types 1, 8 and
        // 10 get a start–end TIMELABEL and an overlap check, and after each a TYPE 2 gap entry
        // starting at its end is added unless another event starts exactly then. Other types show
        // only the start time. Errors print a stack trace and return the entries built so far.
        var schnitt: Int
        var myString: String

        val database: SQLiteDatabase = openDatabase() // Öffnet die SQLite-Datenbank

        // SQL-Abfrage, um die Ereignisse für ein bestimmtes Datum abzurufen
        val query =
            "SELECT ID, EVVON, EVBIS, EVTYPE, EVTEXT, EVREPEAT, EVREPID, PID, WID, SAMMELID, EVREPWEEK, IDENTIFIER FROM events where EVDATE = ? order by EVVON;"

        val myArray: ArrayList<HashMap<String, Any>> = ArrayList() // Array zum Speichern der Ereignisdaten
        val cursor: Cursor = database.rawQuery(query, arrayOf(datum)) // Cursor für die Datenbankabfrage

        // idIndex grows with every add, so it always equals myArray.size and idIndex - 1 is the
        // last entry.
        var idIndex = 0
        var timelabel = ""
        var countEventID = 0

        try {
            while (cursor.moveToNext()) {
                val dict: HashMap<String, Any> = HashMap() // Dictionary für die Ereignisdaten

                // Zuweisen der Daten aus der Datenbank in das Dictionary
                dict["ID"] = cursor.getInt(0)

                val vVon = cursor.getDouble(1)
                dict["EVVON"] = getDateStringFromUTC(vVon)
                dict["EVBIS"] = getDateStringFromUTC(cursor.getDouble(2))
                dict["BIS"] = cursor.getDouble(2)
                dict["TYPE"] = cursor.getInt(3)
                dict["TITEL"] = cursor.getString(4) ?: ""
                dict["REPEAT"] = cursor.getInt(5)
                dict["REPID"] = cursor.getInt(6)
                dict["PLAYLIST"] = cursor.getInt(7)
                dict["WORKID"] = cursor.getInt(8)

                // For type 1, PICI and SID come from the linked working item when WID is set, else
                // from the playlist's library; other types get neither key.
                if (cursor.getInt(3) == 1) {

                    if (cursor.getInt(8) > 0) {
                        val dictFavorit = getFavoritById(cursor.getInt(8))
                        // A missing working row or PIC gives blank.
                        myString = dictFavorit?.get("PIC") as? String ?: "blank"
                        if (myString == "30tage") {
                            myString = "_0tage"
                        }

                        dict["PICI"] = getDrawableIdByName(myString)
                        dict["SID"] = dictFavorit?.get("SID") as? Int ?: 0
                    } else if (cursor.getInt(7) > 0) {
                        val playList = getPlayListwithID(cursor.getInt(7))

                        if (playList.isNotEmpty()) {
                            dict["SID"] = playList[0]["SESSIONID"] as? Int ?: 0
                            var myString = getLibImage(dict["SID"] as Int)
                            if (myString == "30tage") {
                                myString = "_0tage"
                            }
                            dict["PICI"] = getDrawableIdByName(myString)
                        }
                    }
                }

                dict["SAMMELID"] = cursor.getInt(9)
                dict["EVREPWEEK"] = cursor.getString(10) ?: ""
                dict["IDENTIFIER"] = cursor.getString(11) ?: ""

                if (cursor.getInt(3) == 1 || cursor.getInt(3) == 8 || cursor.getInt(3) == 10) { // EVENT Startzeit
                    countEventID += 1
                    schnitt = 0

                    // Ziehe HH:mm Events, Timeline-Tasks, Triggers
                    timelabel = getDateStringFromUTC(cursor.getDouble(1)) + " - " + getDateStringFromUTC(
                        cursor.getDouble(2)
                    ) + " Uhr"
                    dict["TIMELABEL"] = timelabel

                    // Prüfe auf Überschneidung aufeinander folgender Events
                    if (countEventID > 1 && idIndex > 0) {

                        val prevMapIndex = idIndex - 1
                        val prevMap = myArray[prevMapIndex]
                        val aktvon = vVon
                        val voraktbis = prevMap["BIS"] as? Double ?: 0.0

                        // Overlap: the current start lies before the previous entry's end.
                        // Example: 09:00–10:00 followed by a 09:30 start marks the earlier entry
                        // TYPE 3 and this one SCHNITT 1. The previous entry may be a gap entry,
                        // whose BIS equals its own start.
                        if (aktvon < voraktbis) {
                            myArray[prevMapIndex]["TYPE"] = 3
                            schnitt = 1
                        }
                    }
                    dict["SCHNITT"] = schnitt
                } else {
                    timelabel =
                        getDateStringFromUTC(cursor.getDouble(1))
                    dict["TIMELABEL"] = timelabel
                    dict["SCHNITT"] = 0
                }
                myArray.add(dict) // Füge das Dictionary dem Array hinzu
                idIndex++

                // Borders hinzufügen nur zum Aktuellen Tag
                var vertikal = cursor.getDouble(2)

                if (cursor.getInt(3) == 1 || cursor.getInt(3) == 8 || cursor.getInt(3) == 10) { // EVENT Startzeit

                    // Asks whether some event starts exactly at this end time; 1 means yes.
                    vertikal = getEventDayTime(datum, vertikal).toDouble()

                    // Fehlende Stunden ergänzen
                    if (vertikal == 0.0) {
                        // No event starts at that end, so a TYPE 2 gap entry starting there is
                        // added. Example: 09:00–10:00 followed by a 10:30 start gets a gap at
                        // 10:00; a 10:00 start gets none.
                        val dictleer: HashMap<String, Any> = HashMap()
                        dictleer["ID"] = 0
                        dictleer["EVVON"] = getDateStringFromUTC(cursor.getDouble(2))
                        dictleer["EVBIS"] = ""
                        dictleer["BIS"] = cursor.getDouble(2)
                        dictleer["TYPE"] = 2
                        dictleer["TITEL"] = ""
                        dictleer["REPEAT"] = 0
                        dictleer["REPID"] = 0
                        dictleer["PLAYLIST"] = 0
                        dictleer["WORKID"] = 0
                        dictleer["TIMELABEL"] = ""
                        dictleer["SAMMELID"] = 0
                        dictleer["EVREPWEEK"] = ""
                        dictleer["IDENTIFIER"] = ""
                        dictleer["SCHNITT"] = 0
                        myArray.add(dictleer)
                        idIndex += 1
                    }
                }
            }

            // With exactly two entries and no timed events, such as the morning and evening
            // entries alone, a gap at 12:00 UTC, 720 minutes, goes between them.
            if (myArray.size == 2 && countEventID == 0) {
                val dictleer = HashMap<String, Any>()
                dictleer["ID"] = 0
                dictleer["EVVON"] = getDateStringFromUTC(720.0 * 60.0)
                dictleer["EVBIS"] = ""
                dictleer["TYPE"] = 2
                dictleer["TITEL"] = ""
                dictleer["REPEAT"] = 0
                dictleer["REPID"] = 0
                dictleer["PLAYLIST"] = 0
                dictleer["WORKID"] = 0
                dictleer["TIMELABEL"] = ""
                dictleer["SAMMELID"] = 0
                dictleer["EVREPWEEK"] = ""
                dictleer["IDENTIFIER"] = ""
                dictleer["SCHNITT"] = 0

                // Index size - 1 places it before the last entry.
                myArray.add(myArray.size - 1, dictleer)
            }

        } catch (e: Exception) {
            e.printStackTrace() // Bei Fehler Stacktrace ausgeben
        } finally {
            cursor.close() // Cursor schließen
        }

        return myArray // Rückgabe der Arraylist mit den Ereignissen
    }

    // Funktion zum Hinzufügen eines Events zum Morgen des Tages
    @Throws(ParseException::class)
    fun initEventDay_Morning(datum: String): Int {

        // Adds a type 0 event at the day start time TAGB from data row 1, with EVVON equal to
        // EVBIS. TAGB must be HH:mm, because datum, a space and TAGB are parsed as yyyy-MM-dd
        // HH:mm; an empty TAGB makes that parse throw ParseException. Returns the new ID or 0.
        val database: SQLiteDatabase = openDatabase()

        var eventID = 0
        var myString: String?

        val dict = getPersData()
        // dict[0] throws when the data row is missing.
        myString = (dict[0] as MutableMap<String, Any>)["TAGB"] as? String
        myString = " " + myString!!

        var myDate = Date()

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var dddString = formatter.format(myDate)

        var myDouble = getSecondsFromString(datum + myString)

        // Erstelle ein ContentValues-Objekt, um die Werte einzufügen
        val folgeFavoriten = ContentValues()
        folgeFavoriten.put("EVDATE", datum)
        folgeFavoriten.put("EVVON", myDouble)
        folgeFavoriten.put("EVBIS", myDouble)
        folgeFavoriten.put("EVTYPE", 0)
        folgeFavoriten.put("EVTEXT", "Ein wundervoller Tag beginnt")
        folgeFavoriten.put("EVREPEAT", 0)
        folgeFavoriten.put("EVREPID", 0)
        folgeFavoriten.put("PID", 0)
        folgeFavoriten.put("WID", 0)
        folgeFavoriten.put("CHGDATE", dddString)
        folgeFavoriten.put("SAMMELID", 0)
        folgeFavoriten.put("EVREPWEEK", "")
        folgeFavoriten.put("IDENTIFIER", "")

        try {
            // Führe die Einfügeoperation in die Datenbank durch
            val newRowId: Long = database.insert("events", null, folgeFavoriten)

            // Überprüfe, ob die Einfügeoperation erfolgreich war
            if (newRowId != -1L) {
                // Einfügeoperation erfolgreich
                println("Successfully inserted row morning in events.")
                eventID = newRowId.toInt()
            } else {
                // Einfügeoperation fehlgeschlagen
                println("Could not insert row into playitems.")
            }
        } catch (e: Exception) {
            // Fehler bei der Einfügeoperation
            println("Could not insert row into playitems: ${e.message}")
        }

        // Rückgabe der Ereignis-ID des eingefügten Events
        return eventID
    }

    // Prüft, ob für den Tag ein Eintrag existiert (1) oder nicht (0)
    fun getEventTag(id: Int): Int {

        // 1 when an eventday row with this DAY exists, else 0.
        val database: SQLiteDatabase = openDatabase()

        val query = "SELECT ID from eventday where DAY = $id;"

        var cursor: Cursor? = null
        var eventTag = 0
        try {
            if (database != null) {
                cursor = database.rawQuery(query, null)
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cursor.getInt(0)
                    eventTag = 1
                }
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }

        return eventTag
    }

    // Funktion zum Einfügen eines neuen Tagesereignisses
    fun insertEventTag(tag: Int): Int {

        // Records a day in eventday, the row getEventTag looks for; returns the new ID, or 0 on -1
        // or an exception.
        val database: SQLiteDatabase = openDatabase()

        var insertStmt: SQLiteStatement? = null
        var eventID = 0
        try {

            val sql = "INSERT INTO eventday ('DAY') Values(?)"

            insertStmt = database.compileStatement(sql)

            insertStmt.bindLong(1, tag.toLong())
            // Führt das Einfügen durch und erhält die neue Zeilen-ID

            val newRowId = insertStmt.executeInsert()

            // Überprüfe, ob die Einfügeoperation erfolgreich war
            if (newRowId != -1L) {
                // Einfügeoperation erfolgreich
                println("Successfully inserted row day in eventday.")
                eventID = newRowId.toInt()
            } else {
                // Einfügeoperation fehlgeschlagen
                println("Could not insert row into playitems.")
            }

        } catch (e: Exception) {
            println("Could not insert row into playitems.")
          return 0
        } finally {
            insertStmt?.close()
        }

        // Rückgabe der Ereignis-ID des eingefügten Tages
        return eventID
    }

    // Funktion zum Hinzufügen eines Events zum Abend des Tages
    @Throws(ParseException::class)
    fun initEventDay_Evening(datum: String): Int {

        // Evening counterpart of initEventDay_Morning: a type 0 event at TAGENDE from data row 1,
        // which must also be HH:mm for the parse to succeed. Returns the new ID or 0.
        val database: SQLiteDatabase = openDatabase()

        var eventID = 0
        var myString: String? = null
        var insertStmt: SQLiteStatement? = null

        val dict = getPersData()
        // A missing TAGENDE becomes an empty string, which leaves only a space after datum and
        // makes the parse below throw.
        myString = (dict[0] as MutableMap<String, Any>)["TAGENDE"] as? String ?: ""

        // Leerzeichen voranstellen
        myString = " $myString"

        var myDate = Date()

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var dddString = formatter.format(myDate)

        var myDouble = getSecondsFromString(datum + myString)

        val sql =
            "INSERT INTO events ('EVDATE', 'EVVON', 'EVBIS', 'EVTYPE', 'EVTEXT', 'EVREPEAT', 'EVREPID', 'PID', 'WID', 'CHGDATE', 'SAMMELID', 'EVREPWEEK', 'IDENTIFIER') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        insertStmt = database.compileStatement(sql)
        try {
            insertStmt.bindString(1, datum) // EVDATE (Datum)
            insertStmt.bindDouble(2, myDouble) // EVVON (Startzeit)
            insertStmt.bindDouble(3, myDouble) // EVBIS (Endzeit)
            insertStmt.bindLong(4, 0) // EVTYPE (Ereignistyp)
            insertStmt.bindString(5, "Ausruhen und Entspannen") // EVTEXT (Ereignistext)
            insertStmt.bindLong(6, 0) // EVREPEAT (Wiederholungstyp)
            insertStmt.bindLong(7, 0) // EVREPID (Wiederholungs-ID)
            insertStmt.bindLong(8, 0) // PID (Playlist-ID)
            insertStmt.bindLong(9, 0) // WID (Favoriten-ID)
            insertStmt.bindString(10, dddString) // CHGDATE (Letztes Änderungsdatum)
            insertStmt.bindLong(11, 0) // SAMMELID (Sammel-ID)
            insertStmt.bindString(12, "") // EVREPWEEK (Wiederholende Wochentage)
            insertStmt.bindString(13, "") // IDENTIFIER (Identifikator)
            // Führen Sie das Einfügen aus und erhalten Sie die neue Zeilen-ID
            val newRowId = insertStmt.executeInsert()

            // Überprüfen Sie, ob die Einfügeoperation erfolgreich war
            if (newRowId != -1L) {
                // Einfügeoperation erfolgreich
                println("Successfully inserted row evening in events.")
                eventID = newRowId.toInt()
            } else {
                // Einfügeoperation fehlgeschlagen
                println("Could not insert row into playitems.")
            }
        } catch (e: Exception) {
            // Fehler bei der Einfügeoperation
            println("Could not insert row into playitems.")
         return 0
        } finally {
            insertStmt.close()
        }

        return eventID
    }

    // Funktion zum Abrufen der Sammel-ID
    fun getSammelID(iID: Int): Int {

        // Reads the counter in sammelid row 1; 0 when the row is missing or the query fails.
        val database: SQLiteDatabase = openDatabase()

        var sammelID = 0
        var cursor: Cursor? = null

        try {
            if (database != null) {
                val query = "SELECT SID FROM sammelid where ID = 1;"
                cursor = database.rawQuery(query, null)
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sammelID = cursor.getInt(0)
                }
            }
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        } finally {
            cursor?.close()
        }

        return sammelID
    }

    // Funktion, um Sammel-ID abzuholen und zu erhöhen
    fun pickUpSammelID(iId: Int): Int {

        val database: SQLiteDatabase = openDatabase()

        // Read, add one, write back: a stored 41 returns 42 and leaves 42. The new value is
        // returned even when the write failed.
        var nextSID = getSammelID(1) + 1

        val update = "Update sammelid set SID = $nextSID where ID = 1;"

        try {
            if (database != null) {
                database.execSQL(update)
            }
            Log.d("SQLite", "Successfully updated row sammelid whith value = $nextSID")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row. Error: ${e.message}")
        }

        return nextSID
    }

    // Funktion zum Hinzufügen einer Nachricht
    fun add_Message(key: String, sammelID: Int, done: Int): Int {

        // Inserts a messages row keyed by TIMEKEY with its DONE flag and series SAMMELID; returns
        // the new ID, or 0 on -1 or an exception. del_MessagewithKey removes rows by the same key.
        val database: SQLiteDatabase = openDatabase()

        var nextV = 0

        var insertStmt: SQLiteStatement? = null

        val sql = "INSERT INTO messages ('TIMEKEY', 'DONE', 'SAMMELID') Values(?, ?, ?)"

        insertStmt = database.compileStatement(sql)


        try {
            insertStmt.bindString(1, key)
            insertStmt.bindLong(2, done.toLong())
            insertStmt.bindLong(3, sammelID.toLong())

            val newRowId = insertStmt.executeInsert()

            // Überprüfen Sie, ob die Einfügeoperation erfolgreich war
            if (newRowId != -1L) {
                // Einfügeoperation erfolgreich
                println("Successfully inserted row in messages.")
                nextV = newRowId.toInt()
            } else {
                // Einfügeoperation fehlgeschlagen
                println("Could not insert row into messages.")
            }
        } catch (e: Exception) {
            println("Could not insert row into messages.")
          return 0
        } finally {
            insertStmt.close()
        }

        return nextV
    }


    /**
     * Deletes all events with this IDENTIFIER; returns 0 whatever happened.
     */
    fun del_EventwithKey(key: String): Int {
        val database = openDatabase()
        val deleteSql = "DELETE from events where IDENTIFIER = ?;"
        var deleteStmt: SQLiteStatement? = null

        try {
            deleteStmt = database.compileStatement(deleteSql)
            deleteStmt.bindString(1, key)
            val rowsAffected = deleteStmt.executeUpdateDelete()

            if (rowsAffected > 0) {
                println("Successfully deleted row from money.")
            } else {
                println("Could not delete row.")
            }
        } catch (ex: Exception) {
            println(ex.message)
        } finally {
            deleteStmt?.close()
        }

        return 0
    }

    /**
     * Deletes all messages with this TIMEKEY; returns 0 whatever happened.
     */
    fun del_MessagewithKey(key: String): Int {
        val database = openDatabase()
        val deleteSql = "DELETE from messages where TIMEKEY = ?;"
        var deleteStmt: SQLiteStatement? = null

        try {
            deleteStmt = database?.compileStatement(deleteSql)
            deleteStmt?.bindString(1, key)
            deleteStmt?.executeUpdateDelete()
            println("Successfully deleted row from money.")
        } catch (ex: Exception) {
            println("Could not delete row.")
            println(ex.message)
        } finally {
            deleteStmt?.close()
        }

        return 0
    }

    /**
     * Deletes one event by ID; 1 when a row went, 0 otherwise.
     */
    fun del_Event(iID: Int): Int {
        val database = openDatabase()
        val statement = "DELETE FROM events WHERE ID = ?;"
        var deleteStmt: SQLiteStatement? = null

        try {
            deleteStmt = database?.compileStatement(statement)
            if (deleteStmt != null) {
                deleteStmt.bindLong(1, iID.toLong())
                val affectedRows = deleteStmt.executeUpdateDelete()
                if (affectedRows > 0) {
                    println("Successfully deleted row from events.")
                    return 1
                } else {
                    println("Could not delete row.")
                    return 0
                }
            } else {
                println("DELETE statement could not be prepared")
                return 0
            }
        } catch (ex: Exception) {
            println("DELETE statement could not be prepared")
            return 0
        } finally {
            deleteStmt?.close()
        }
    }

    /**
     * Deletes every event of one series, identified by the SAMMELID that pickUpSammelID hands out;
     * 1 when any row went.
     */
    fun deleteEventSerie(iID: Int): Int {
        val database = openDatabase()
        val statement = "DELETE FROM events WHERE SAMMELID = ?;"
        var deleteStmt: SQLiteStatement? = null

        try {
            deleteStmt = database?.compileStatement(statement)
            if (deleteStmt != null) {
                deleteStmt.bindLong(1, iID.toLong())
                val affectedRows = deleteStmt.executeUpdateDelete()
                if (affectedRows > 0) {
                    println("Successfully deleted row from events.")
                    return 1
                } else {
                    println("Could not delete row.")
                    return 0
                }
            } else {
                println("DELETE statement could not be prepared")
                return 0
            }
        } catch (ex: Exception) {
            println("DELETE statement could not be prepared")
            return 0
        } finally {
            deleteStmt?.close()
        }
    }

    /**
     * Reads one event by ID for editing: EVVON is passed to the Double extensions
     * getDateTimeFromUTC, getDateHourFromUTC and getDateMinuteFromUTC, EVBIS is formatted as
     * HH:mm, and null texts become empty strings.
     */
    fun getEvent(id: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val selectEvent = "SELECT ID, EVVON, EVBIS, EVTYPE, EVTEXT, EVREPEAT, EVREPID, PID, WID, SAMMELID, EVREPWEEK, IDENTIFIER FROM events where ID = $id;"
        val workingsArray = ArrayList<HashMap<String, Any>>()

        try {
            val cursor: Cursor = db.rawQuery(selectEvent, null)

            while (cursor.moveToNext()) {
                val hashMap = HashMap<String, Any>()

                val eventID = cursor.getInt(0)
                hashMap["ID"] = eventID

                val eventStart = cursor.getDouble(1)
                val newdate = eventStart.getDateTimeFromUTC()
                hashMap["EVVON"] = newdate

                val eventHour = eventStart.getDateHourFromUTC()
                hashMap["EVVONHOUR"] = eventHour

                val eventMinuten = eventStart.getDateMinuteFromUTC()
                hashMap["EVVONMINUTE"] = eventMinuten

                val eventEnd = cursor.getDouble(2)
                val eventZeit = getDateStringFromUTC(eventEnd)
                hashMap["EVBIS"] = eventZeit

                val eventType = cursor.getInt(3)
                hashMap["TYPE"] = eventType

                var eventTitel = cursor.getString(4)
                if (eventTitel == null) eventTitel = ""
                hashMap["TITEL"] = eventTitel

                val eventRepeat = cursor.getInt(5)
                hashMap["REPEAT"] = eventRepeat

                val eventRepID = cursor.getInt(6)
                hashMap["REPID"] = eventRepID

                val eventPID = cursor.getInt(7)
                hashMap["PLAYLIST"] = eventPID

                val eventWID = cursor.getInt(8)
                hashMap["WORKID"] = eventWID

                val eventSammelID = cursor.getInt(9)
                hashMap["SAMMELID"] = eventSammelID

                var eventWeek = cursor.getString(10)
                if (eventWeek == null) eventWeek = ""
                hashMap["EVREPWEEK"] = eventWeek

                var eventSerieID = cursor.getString(11)
                if (eventSerieID == null) eventSerieID = ""
                hashMap["IDENTIFIER"] = eventSerieID

                var timelabel = ""
                // Only types 1 and 8 get the start–end label here, while getEventDay also includes
                // type 10.
                if (eventType == 1 || eventType == 8) {
                    timelabel = newdate + " - " + eventZeit + " Uhr"
                } else {
                    timelabel = newdate
                }
                hashMap["TIMELABEL"] = timelabel

                workingsArray.add(hashMap)
            }

            cursor.close()
        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        }

        return workingsArray
    }


    /**
     * Changes start, end and text of one event; 1 when a row changed, 0 otherwise.
     */
    fun update_Event(evID: Int, eventStart: Double, eventEnd: Double, EvText: String): Int {
        val db = openDatabase()

        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.format(date)

        // Start and end go into the SQL as text while EvText is bound.
        val insertSQL = "Update events set EVVON = $eventStart, EVBIS = $eventEnd, EVTEXT = ? " +
                "where ID = $evID;"

        var insertStatement: SQLiteStatement? = null

        try {
            insertStatement = db.compileStatement(insertSQL)
            insertStatement.bindString(1, EvText)
            val rowsAffected = insertStatement.executeUpdateDelete()
            if (rowsAffected > 0) {
                println("Successfully updated start whith value = 1")
                return 1
            } else {
                println("Could not insert row.")
                return 0
            }
        } catch (ex: Exception) {
            println("SQLITE_ERROR")
            return 0
        } finally {
            insertStatement?.close()
        }
    }


    /**
     * Active lib rows of one LVL in GROUPID order, with a drawable ID for LIBIMAGE in PICID and
     * null texts turned into empty strings.
     */
    fun getLibSessionswithLevel(level: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val selectLib =
            "SELECT ID, GROUPID, SESSIONID, TYP, HEAD, [DESC], DEKLAR, LIBIMAGE, TITEL, KURS, KURSIV, LEVEL, LVL, DIR, SORT, AKTIV FROM lib where LVL = $level and AKTIV = 1 order by GROUPID;"
        var cursor: Cursor? = null
        val libArray = ArrayList<HashMap<String, Any>>()
        try {
            cursor = db.rawQuery(selectLib, null)

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    val hashMap = HashMap<String, Any>()

                    val eventID = cursor.getInt(0)
                    hashMap["ID"] = eventID

                    val eventGID = cursor.getInt(1)
                    hashMap["GROUPID"] = eventGID

                    val eventSID = cursor.getInt(2)
                    hashMap["SESSIONID"] = eventSID

                    val eventTyp = cursor.getInt(3)
                    hashMap["TYP"] = eventTyp

                    var eventHead = cursor.getString(4)
                    if (eventHead == null) eventHead = ""
                    hashMap["HEAD"] = eventHead

                    var eventDesc = cursor.getString(5)
                    if (eventDesc == null) eventDesc = ""
                    hashMap["DESC"] = eventDesc

                    var eventDekla = cursor.getString(6)
                    if (eventDekla == null) eventDekla = ""
                    hashMap["DEKLAR"] = eventDekla

                    var eventPic = cursor.getString(7)
                    if (eventPic == null) eventPic = ""
                    hashMap["PIC"] = eventPic

                    val pic = getDrawableIdByName(eventPic)
                    hashMap["PICID"] = pic

                    var eventTitel = cursor.getString(8)
                    if (eventTitel == null) eventTitel = ""
                    hashMap["TITEL"] = eventTitel

                    var eventKurs = cursor.getString(9)
                    if (eventKurs == null) eventKurs = ""
                    hashMap["KURS"] = eventKurs

                    // DESC is replaced by DESC and KURS joined with a space: a and b give a b, and
                    // an empty KURS leaves a trailing space.
                    val ds = "$eventDesc $eventKurs"
                    hashMap["DESC"] = ds

                    var eventKursiv = cursor.getString(10)
                    if (eventKursiv == null) eventKursiv = ""
                    hashMap["KURSIV"] = eventKursiv

                    var eventLevel = cursor.getString(11)
                    if (eventLevel == null) eventLevel = ""
                    hashMap["LEVEL"] = eventLevel

                    val eventLVL = cursor.getInt(12)
                    hashMap["LVL"] = eventLVL

                    var eventDir = cursor.getString(13)
                    if (eventDir == null) eventDir = ""
                    hashMap["DIR"] = eventDir



                    libArray.add(hashMap)

                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            println("Error executing query: ${ex.message}")
        } finally {
            cursor?.close()
        }

        return libArray
    }

    /**
     * Active sessions with LIBID above 1, each with its library's working rows from
     * getAktivWorking attached as ATTACHMENT.
     */
    fun getAktivSession(): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val workingsArray = ArrayList<HashMap<String, Any>>()
        val selectEvent = "SELECT ID, LIBID, SNAME, LESSONS FROM sessions where AKTIV = 1 and LIBID > 1 order by ID;"

        val cursor: Cursor? = db?.rawQuery(selectEvent, null)
        if (cursor == null) {
            println("SQLITE_ERROR")
            return workingsArray
        }
        try {
            while (cursor.moveToNext()) {
                val hashMap = HashMap<String, Any>()

                val eventID = cursor.getInt(0)
                hashMap["ID"] = eventID

                val eventLID = cursor.getInt(1)
                hashMap["LIBID"] = eventLID

                var eventTitel = cursor.getString(2)
                if (eventTitel == null) eventTitel = ""
                hashMap["TITEL"] = eventTitel

                val eventLessons = cursor.getInt(3)
                hashMap["LESSONS"] = eventLessons

                val sessionWorkingArray = getAktivWorking(eventLID)

                // Sessions whose library has no working rows are left out.
                if (sessionWorkingArray.isNotEmpty()) {
                    hashMap["ATTACHMENT"] = sessionWorkingArray
                    workingsArray.add(hashMap)
                }
            }

        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        } finally {
            cursor.close()
        }

        return workingsArray
    }

    /**
     * One entry per distinct WID in library sID's trackdata, in WID order, with that WID's track
     * rows as ATTACHMENT and their summed LANG and ACTLANG seconds as ERGEBNIS and ERGEBNIS1.
     */
    fun select_count_session(sID: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val selectTrackDB = "SELECT distinct(WID) FROM trackdata where SID = $sID order by WID"
        val trackingArray = ArrayList<HashMap<String, Any>>()
        val cursor: Cursor? = db?.rawQuery(selectTrackDB, null)
        try {
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    val hashMap = HashMap<String, Any>()

                    val eventWID = cursor.getInt(0)
                    hashMap["WID"] = eventWID
                    // getTrackData must run before langTotal and actLangTotal are read, because it is
                    // what adds this WID's rows to them.
                    val trackDataArray = getTrackData(eventWID)
                    if (trackDataArray.isNotEmpty()) {
                        hashMap["ATTACHMENT"] = trackDataArray
                        hashMap["ERGEBNIS"] = langTotal
                        hashMap["ERGEBNIS1"] = actLangTotal
                        trackingArray.add(hashMap)
                        // Reset right after the sums are copied, so the next WID starts from 0.
                        langTotal = 0.0
                        actLangTotal = 0.0
                    }

                } while (cursor.moveToNext())
            } else if (cursor == null) {
                println("SQLITE_ERROR")
            }
        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        } finally {
            cursor?.close()
        }

        return trackingArray
    }


    /**
     * Adds each row's LANG and ACTLANG durations to the shared langTotal and actLangTotal,
     * which persist between calls. Only select_count_session reads and resets them, so calling
     * this on its own leaves the sums in place for the next caller.
     */
    fun getTrackData(wId: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        // The join matches the working row with the same wId, so a WID without a working row
        // yields no rows and adds nothing to the totals.
        val selectLib = "SELECT a.TRACKDATE, a.UHRZEIT, a.LANG, a.ACTLANG, a.DONE, b.TITEL FROM trackdata a, working b where a.WID = $wId and b.ID = $wId order by a.TRACKDATE, a.UHRZEIT;"
        val trackArray = ArrayList<HashMap<String, Any>>()
        println(selectLib)
        println(wId)
        try {
            val cursor: Cursor = db.rawQuery(selectLib, null)

            while (cursor.moveToNext()) {
                val hashMap = HashMap<String, Any>()

                var eventDate = cursor.getString(0)
                if (eventDate == null) eventDate = ""
                hashMap["TRACKDATE"] = eventDate

                var eventUhr = cursor.getString(1)
                if (eventUhr == null) eventUhr = ""
                hashMap["UHRZEIT"] = eventUhr

                var eventTime = cursor.getString(2)
                if (eventTime == null) eventTime = ""
                hashMap["LANG"] = eventTime

                var afterListen = cursor.getString(3)
                if (afterListen == null) afterListen = ""

                val default_done = cursor.getInt(4)
                hashMap["DONE"] = default_done
                println(default_done)
                // Finished plays show LANG as ACTLANG, unfinished ones their recorded ACTLANG; the
                // totals below always add the stored ACTLANG. Example: LANG 10:00, ACTLANG 09:55
                // and DONE 1 show 10:00 while actLangTotal grows by 595.
                if (default_done == 0)
                {
                    hashMap["ACTLANG"] = afterListen
                }
                else
                {
                    hashMap["ACTLANG"] = eventTime
                }

                var eventTitel = cursor.getString(5)
                if (eventTitel == null) eventTitel = ""
                hashMap["TITEL"] = eventTitel

                // Add the LANG and ACTLANG durations (minutes:seconds) to the running totals

                var lang = cursor.getString(2)
                if (lang == null) lang = ""
                val langText = "00:$lang"
                val langSeconds = langText.convertToTimeInterval()
                langTotal = langTotal + langSeconds

                var actLang = cursor.getString(3)
                if (actLang == null) actLang = ""
                val actLangText = "00:$actLang"
                val actLangSeconds = actLangText.convertToTimeInterval()
                actLangTotal = actLangTotal + actLangSeconds

                trackArray.add(hashMap)

            }

            cursor.close()
        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        }

        return trackArray
    }

    /**
     * At most one map for the working row with this ID, using WID as the key and empty strings for
     * null texts.
     */
    fun getWorkingItem(id: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val workingsArray = ArrayList<HashMap<String, Any>>()
        val selectWorking = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where ID = $id order by ID;"

        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(selectWorking, null)

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    val hashMap = HashMap<String, Any>()

                    val eventID = cursor.getInt(0)
                    hashMap["WID"] = eventID

                    val eventSID = cursor.getInt(1)
                    hashMap["SID"] = eventSID

                    var eventTitel = cursor.getString(2)
                    if (eventTitel == null) eventTitel = ""
                    hashMap["TITEL"] = eventTitel

                    var eventKat = cursor.getString(3)
                    if (eventKat == null) eventKat = ""
                    hashMap["PIC"] = eventKat

                    var eventPIC = cursor.getString(4)
                    if (eventPIC == null) eventPIC = ""
                    hashMap["SMPIC"] = eventPIC

                    var eventAudio = cursor.getString(5)
                    if (eventAudio == null) eventAudio = ""
                    hashMap["AUDIO"] = eventAudio


                    var eventDesc = cursor.getString(6)
                    if (eventDesc == null) eventDesc = ""
                    hashMap["DESC"] = eventDesc

                    var eventLang = cursor.getString(7)
                    if (eventLang == null) eventLang = ""
                    hashMap["LANG"] = eventLang

                    val eventAktiv = cursor.getInt(8)
                    hashMap["AKTIV"] = eventAktiv

                    var eventDir = cursor.getString(9)
                    if (eventDir == null) eventDir = ""
                    hashMap["DIR"] = eventDir

                    var eventSTEXT = cursor.getString(10)
                    if (eventSTEXT == null) eventSTEXT = ""
                    hashMap["STEXT"] = eventSTEXT

                    val eventDONE = cursor.getInt(11)
                    hashMap["DONE"] = eventDONE


                    workingsArray.add(hashMap)

                } while (cursor.moveToNext())
            }
        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        } finally {
            cursor?.close()
        }

        return workingsArray
    }

    /**
     * Treats the value as milliseconds, truncating: 125,999.9 gives 125 s and 02:05. Minutes are
     * not capped, so 3,725,000 gives 62:05.
     */
    fun Double.minuteSecondMS(): String {
        val seconds = toLong() / 1000
        val minute = seconds / 60
        val rest = seconds % 60

        return String.format("%02d:%02d", minute, rest)
    }

    /**
     * Long version of the same formatting; updTrackingData uses it to turn actlang into mm:ss.
     */
    fun Long.minuteSecondMS(): String {
        val seconds = this / 1000
        val minute = seconds / 60
        val rest = seconds % 60

        return String.format("%02d:%02d", minute, rest)
    }
}
