package com.mineren.ui.tools

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import android.util.Log
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.library.getDrawableIdByName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DatabaseManager {

    private lateinit var database: SQLiteDatabase

    fun getnextWorkingItem30Tage(tag: Int): ArrayList<HashMap<String, Any>> {
        val database = openDatabase()
        // Returns at most tag rows with SID 50, lowest ID first; DESC is bracketed because it is
        // an SQL keyword.
        val selectQuery = "SELECT ID, SID, TITEL, PIC, SMPIC, AUDIO, [DESC], LANG, AKTIV, DIR, STEXT, DONE FROM working where SID = 50 order by ID ASC LIMIT $tag;"
        val workitemList = ArrayList<HashMap<String, Any>>()
        var cursor: Cursor? = null

        try {
            cursor = database.rawQuery(selectQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val map = HashMap<String, Any>()
                    val wid = cursor.getInt(0)
                    // The ID column is stored under the key "WID", not "ID".
                    map["WID"] = wid
                    map["SID"] = cursor.getInt(1)
                    // NULL text columns become "" so that every map value is non-null.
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
                    // Every row handed back is passed to setAktivWork while the cursor is still
                    // being read, so asking for N items affects up to N rows of working.
                    setAktivWork(wid)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // A failure mid-read is only printed, and the caller gets whatever rows were read
            // before it.
            println("SQLITE_ERROR: ${e.message}")
        } finally {
            cursor?.close()
        }
        return workitemList
    }

    fun updateMail(vname: String, mail: String): Int {
        val database = openDatabase()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val date = Date()
        val currentDateTime = dateFormat.format(date)
        val updateQuery = "Update data set VNAME = ?, EMAIL = ? where ID = 1"
        var result = 0

        try {
            // execSQL reports no row count, so 1 means only that no exception was thrown, even if
            // no row with ID 1 exists.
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

            // executeUpdateDelete returns the number of changed rows, so 0 means there is no row
            // with ID 1.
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

    fun updateB1(entry: Int) {
        val database = openDatabase()
        // entry is an Int, so it is written into the SQL as a plain number; on error this and the
        // other updateB methods only log and return nothing.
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

    fun update_never() {
        val database = openDatabase()
        // Sets B1 to B4 to 1 in one statement; B5, B7 and B8 keep their values.
        val updateTable = "Update data set B1 = 1, B2 = 1, B3 = 1, B4 = 1 where ID = 1"

        try {
            database?.execSQL(updateTable)
            println("Successfully updated row minidata whith value = never")
        } catch (e: SQLiteException) {
            println("Could not insert row.")
        }
    }

    fun getSessionCount(): Int {
        val database = openDatabase()
        val selectQuery = "SELECT count(*) FROM trackdata"
        var cursor: Cursor? = null
        var rows = 0

        try {
            cursor = database.rawQuery(selectQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // count(*) yields exactly one row, so this loop runs once; 0 is returned on
                    // error.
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

    fun getSpielzeit(): Double {
        val database = openDatabase()
        var cursor: Cursor? = null
        var sumtime = 0.0
        cursor = database?.rawQuery("SELECT ID, ACTLANG FROM trackdata", null)
        if (cursor != null) {
            try {
                // If a row fails, the sum of the rows read before it is returned.
                while (cursor.moveToNext()) {
                    val playz = cursor.getInt(0) // ID
                    // ACTLANG is given an hour field before conversion, e.g. "03:25" becomes
                    // "00:03:25".
                    val ac = "00:" + cursor.getString(1) // ACTLANG is a string
                    sumtime += convertToTimeInterval(ac)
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

    fun getSessionsCountPlay(): Int {
        val database = openDatabase()
        var cursor: Cursor? = null
        var rows = 0

        try {
            // Counts distinct sessions with at least one finished track, not the number of
            // finished tracks.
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

    fun refreshDashBoard(audioViewModel: AudioViewModel) {
        // Each getter opens the database and runs its own query; getSpielzeit's total goes through
        // getZeit before it is set.
        audioViewModel.setGessess(getSessionCount())
        audioViewModel.setGesplays(getZeit(getSpielzeit()))
        audioViewModel.setThemen(getSessionsCountPlay())
    }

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
                    // A new map per row keeps the list entries from sharing one map.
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

                    // Each playlist row triggers two more queries on lib by SESSIONID.
                    var bild = getLibImage(cursor.getInt(10))
                    // A drawable name must start with a letter, so the "30tage" image is looked up
                    // as "_0tage"; every other name is passed through unchanged.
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

    fun getLibName(sessionID: Int): String {
        val database = openDatabase()
        val selectQuery = "SELECT HEAD FROM lib where SESSIONID = $sessionID;"
        var name = ""
        var cursor: Cursor? = null

        try {
            cursor = database?.rawQuery(selectQuery, null)

            if (cursor != null) {
                // If several lib rows share the SESSIONID, the last HEAD read wins; no match gives
                // "".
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
     * Returns the new row ID, or 0 when the insert fails.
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
            // CHGDATE is the device's local time as yyyy-MM-dd HH:mm:ss.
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
     * Returns 1 when at least one event has this date and start time, and 0 otherwise or on error;
     * it never returns the event ID.
     */
    fun getEventDayTime(Datum: String, vDat: Double): Int {
        val database = openDatabase()
        // The start time is written into the SQL text, so a row matches only when its stored EVVON
        // equals vDat exactly, e.g. 36000.0.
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
     * Reads the string as UTC, e.g. "1970-01-01 01:00" gives 3600.0; text that does not match
     * throws ParseException, and anything after the minutes is ignored.
     */
    @Throws(ParseException::class)
    fun getSecondsFromString(sDate: String): Double {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val date = sdf.parse(sDate)
        // parse(String) throws instead of returning null, so the !! never fires.
        return date!!.time / 1000.0
    }
}
