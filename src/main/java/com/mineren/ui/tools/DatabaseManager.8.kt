package com.mineren.ui.tools

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import com.mineren.ui.library.getDrawableIdByName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DatabaseManager {
    /**
     * Running sums filled by getTrackData and read by select_count_session for one WID at a time.
     * Ergebnis holds LANG totals and Ergebnis1 holds ACTLANG totals.
     */
    private var Ergebnis = 0.0
    private var Ergebnis1 = 0.0

    /**
     * Returns 0 whether or not a row was deleted or an error occurred, so the outcome is visible
     * only in the log.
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
     * Always returns 0, and zero matching rows is not reported separately from a deletion.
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
     * Returns 1 when at least one row was removed. It returns 0 when nothing matched, when the
     * statement could not be compiled, or on any exception. The finally block still closes the
     * statement after each return.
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
     * Removes every event sharing the given SAMMELID in one statement. It returns 1 if any row
     * went and 0 otherwise.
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

    fun getEvent(id: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        // id is an Int, so the interpolated SQL can only contain digits and a sign. No match or a
        // query error both yield an empty list.
        val selectEvent = "SELECT ID, EVVON, EVBIS, EVTYPE, EVTEXT, EVREPEAT, EVREPID, PID, WID, SAMMELID, EVREPWEEK, IDENTIFIER FROM events where ID = $id;"
        val workingsArray = ArrayList<HashMap<String, Any>>()

        try {
            val cursor: Cursor = db.rawQuery(selectEvent, null)

            while (cursor.moveToNext()) {
                val hashMap = HashMap<String, Any>()

                val eventID = cursor.getInt(0)
                hashMap["ID"] = eventID

                // EVVON and EVBIS are read as doubles and converted to hour, minute and date
                // strings by the UTC helpers.
                val eventStart = cursor.getDouble(1)
                val newdate = getDateTimeFromUTC(eventStart)
                hashMap["EVVON"] = newdate

                val eventHour = getDateHourFromUTC(eventStart)
                hashMap["EVVONHOUR"] = eventHour

                val eventMinuten = getDateMinuteFromUTC(eventStart)
                hashMap["EVVONMINUTE"] = eventMinuten

                val eventEnd = cursor.getDouble(2)
                val eventZeit = eventEnd.getDateStringFromUTC()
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
                // Event types 1 and 8 get a "start - end Uhr" label. All other types show only the
                // start date.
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


    fun update_Event(evID: Int, eventStart: Double, eventEnd: Double, EvText: String): Int {
        val db = openDatabase()

        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.format(date)

        // The numeric values are interpolated into the SQL, while the free text is bound as a
        // parameter, so quotes in EvText are not parsed as SQL.
        val insertSQL = "Update events set EVVON = $eventStart, EVBIS = $eventEnd, EVTEXT = ? " +
                "where ID = $evID;"

        var insertStatement: SQLiteStatement? = null

        try {
            insertStatement = db.compileStatement(insertSQL)
            insertStatement.bindString(1, EvText)
            val rowsAffected = insertStatement.executeUpdateDelete()
            // Returns 1 only if the ID matched a row. An unknown ID yields 0, the same as an
            // error.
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


    fun getLibSessionswithLevel(level: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val selectLib =
            "SELECT ID, GROUPID, SESSIONID, TYP, HEAD, [DESC], DEKLAR, LIBIMAGE, TITEL, KURS, KURSIV, LEVEL, LVL, DIR, SORT, AKTIV FROM lib where LVL = $level and AKTIV = 1 order by GROUPID;"
        var cursor: Cursor? = null
        val libArray = ArrayList<HashMap<String, Any>>()
        try {
            cursor = db.rawQuery(selectLib, null)

            // moveToFirst() guards the do/while, so an empty result returns an empty list without
            // reading a row.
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

                    // PICID is resolved from the LIBIMAGE name after NULL has been turned into "".
                    val pic = getDrawableIdByName(eventPic)
                    hashMap["PICID"] = pic

                    var eventTitel = cursor.getString(8)
                    if (eventTitel == null) eventTitel = ""
                    hashMap["TITEL"] = eventTitel

                    var eventKurs = cursor.getString(9)
                    if (eventKurs == null) eventKurs = ""
                    hashMap["KURS"] = eventKurs

                    // Overwrites the DESC entry set above with DESC and KURS joined by a space. An
                    // empty KURS leaves a trailing space, e.g. "Intro" becomes "Intro ".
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

    fun getAktivSession(): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        val workingsArray = ArrayList<HashMap<String, Any>>()
        // LIBID > 1 and AKTIV = 1 filter rows in SQL, and ordering by ID fixes the order of the
        // result.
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

                // A session is returned only if getAktivWorking, called with its LIBID rather than
                // its ID, yields at least one entry.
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

    fun select_count_session(sID: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
        // Each distinct WID appears once, in ascending order, so each working's totals are
        // computed once.
        val selectTrackDB = "SELECT distinct(WID) FROM trackdata where SID = $sID order by WID"
        val trackingArray = ArrayList<HashMap<String, Any>>()
        val cursor: Cursor? = db?.rawQuery(selectTrackDB, null)
        try {
            // moveToFirst() returns false for an empty result, and the do/while then never reads a
            // row.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    val hashMap = HashMap<String, Any>()

                    val eventWID = cursor.getInt(0)
                    hashMap["WID"] = eventWID
                    // getTrackData must run before Ergebnis and Ergebnis1 are read, because it is
                    // what adds this WID's rows to them.
                    val trackDataArray = getTrackData(eventWID)
                    if (trackDataArray.isNotEmpty()) {
                        hashMap["ATTACHMENT"] = trackDataArray
                        hashMap["ERGEBNIS"] = Ergebnis
                        hashMap["ERGEBNIS1"] = Ergebnis1
                        trackingArray.add(hashMap)
                        // Reset only after a non-empty result. An empty result added nothing, so
                        // the totals are already zero for the next WID.
                        Ergebnis = 0.0
                        Ergebnis1 = 0.0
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
     * Adds each row's LANG and ACTLANG durations to the shared Ergebnis and Ergebnis1 totals,
     * which persist between calls. Only select_count_session reads and resets them, so calling
     * this on its own leaves the sums in place for the next caller.
     */
    fun getTrackData(wId: Int): ArrayList<HashMap<String, Any>> {
        val db = openDatabase()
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
                // DONE == 0 exposes the stored ACTLANG. Any other DONE value reports the full LANG
                // as ACTLANG.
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

                var value = cursor.getString(2)
                if (value == null) value = ""
                // The prefix turns a minutes:seconds value such as "12:30" into "00:12:30". A NULL
                // column becomes "00:".
                val txt = "00:$value"
                val value1 = txt.convertToTimeInterval()
                Ergebnis = Ergebnis + value1

                // This sums the raw ACTLANG column regardless of DONE, unlike the ACTLANG entry in
                // the map.
                var value3 = cursor.getString(3)
                if (value3 == null) value3 = ""
                val txt1 = "00:$value3"
                val value4 = txt1.convertToTimeInterval()
                Ergebnis1 = Ergebnis1 + value4

                trackArray.add(hashMap)

            }

            cursor.close()
        } catch (ex: Exception) {
            println("SQLITE_ERROR: " + ex.message)
        }

        return trackArray
    }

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
                    // The row ID is exposed under the key "WID", not "ID".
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
     * Takes milliseconds and drops the fraction and leftover milliseconds. For example, 125000.0
     * gives "02:05". Minutes are not capped at 59, so 3725000.0 gives "62:05".
     */
    fun Double.minuteSecondMS(): String {
        val seconds = toLong() / 1000
        val minute = seconds / 60
        val rest = seconds % 60

        return String.format("%02d:%02d", minute, rest)
    }

    /**
     * Same conversion for whole milliseconds. For example, 61000 gives "01:01". As member
     * extensions, both are callable only within DatabaseManager's scope.
     */
    fun Long.minuteSecondMS(): String {
        val seconds = this / 1000
        val minute = seconds / 60
        val rest = seconds % 60

        return String.format("%02d:%02d", minute, rest)
    }

}
