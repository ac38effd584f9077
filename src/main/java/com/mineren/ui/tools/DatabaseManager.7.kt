package com.mineren.ui.tools

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Log
import com.mineren.ui.library.getDrawableIdByName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads and writes the events, eventday, sammelid and messages tables. Each method gets its
 * database from openDatabase() and leaves it open; only cursors and statements are closed here.
 */
class DatabaseManager {

    private var database: SQLiteDatabase? = null

    // Funktion, um Datum im UTC-Format zu erhalten
    fun getDateStringFromUTC(seconds: Double): String {
        // Stored times are seconds as Double. Formatting in UTC keeps the stored value as the
        // shown clock time, e.g. 27000.0 gives "07:30", whatever the device zone.
        val date = Date((seconds * 1000).toLong()) // Sekunden in Millisekunden umrechnen
        val format = SimpleDateFormat("HH:mm", Locale.US) // Zeitstempel im Format "Stunde:Minute"
        format.timeZone = TimeZone.getTimeZone("UTC") // UTC-Zeitzone für echte Minuten
        return format.format(date) // Datum als String zurückgeben
    }

    // Funktion zum Abrufen der Ereignisse für einen bestimmten Tag
    fun getEventDay(datum: String): ArrayList<HashMap<String, Any>> {
        var schnitt: Int
        var myString: String

        val database: SQLiteDatabase = openDatabase() // Öffnet die SQLite-Datenbank

        // SQL-Abfrage, um die Ereignisse für ein bestimmtes Datum abzurufen
        val query =
            "SELECT ID, EVVON, EVBIS, EVTYPE, EVTEXT, EVREPEAT, EVREPID, PID, WID, SAMMELID, EVREPWEEK, IDENTIFIER FROM events where EVDATE = ? order by EVVON;"

        val myArray: ArrayList<HashMap<String, Any>> = ArrayList() // Array zum Speichern der Ereignisdaten
        val cursor: Cursor = database.rawQuery(query, arrayOf(datum)) // Cursor für die Datenbankabfrage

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
                // The raw end seconds are kept next to the formatted EVBIS for the overlap check.
                dict["BIS"] = cursor.getDouble(2)
                dict["TYPE"] = cursor.getInt(3)
                dict["TITEL"] = cursor.getString(4) ?: ""
                dict["REPEAT"] = cursor.getInt(5)
                dict["REPID"] = cursor.getInt(6)
                dict["PLAYLIST"] = cursor.getInt(7)
                dict["WORKID"] = cursor.getInt(8)

                // Only type 1 events get a picture: from the favorite when WID > 0, else from the
                // session of the playlist's first item.
                if (cursor.getInt(3) == 1) {

                    if (cursor.getInt(8) > 0) {
                        val dictFavorit = getFavoritById(cursor.getInt(8))
                        myString = dictFavorit?.get("PIC") as? String ?: "blank"
                        // The picture name "30tage" is looked up as "_0tage".
                        if (myString == "30tage") {
                            myString = "_0tage"
                        }

                        dict["PICI"] = getDrawableIdByName(myString)
                        // SID is 0 when no favorite is found for WID.
                        dict["SID"] = dictFavorit?.get("SID") as? Int ?: 0
                    } else if (cursor.getInt(7) > 0) {
                        val playList = getPlayListwithID(cursor.getInt(7))

                        // For an empty playlist, neither SID nor PICI is set on this entry.
                        if (playList.isNotEmpty()) {
                            dict["SID"] = playList[0]["SESSIONID"] as? Int ?: 0
                            // The cast holds because SID was stored as an Int on the line above.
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

                // Types 1, 8 and 10 get a "von - bis Uhr" label and take part in the overlap
                // check. All others show only their start time.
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
                        // A missing or non-Double BIS counts as 0.0, so it never overlaps.
                        val voraktbis = prevMap["BIS"] as? Double ?: 0.0

                        // Example: the previous entry ends at 36000.0 (10:00) and this one starts
                        // at 34200.0 (09:30). The previous entry becomes TYPE 3 and this one gets
                        // SCHNITT 1.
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
                // idIndex is kept equal to myArray.size after every add, fillers included, so
                // idIndex - 1 is always the last entry.
                idIndex++

                // Borders hinzufügen nur zum Aktuellen Tag
                var vertikal = cursor.getDouble(2)

                if (cursor.getInt(3) == 1 || cursor.getInt(3) == 8 || cursor.getInt(3) == 10) { // EVENT Startzeit

                    // When this lookup returns 0, a type 2 filler starting at this event's end
                    // time is added right after it.
                    vertikal = getEventDayTime(datum, vertikal).toDouble()

                    // Fehlende Stunden ergänzen
                    if (vertikal == 0.0) {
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

            // If the day has exactly two rows and none is of type 1, 8 or 10, a type 2 filler at
            // 12:00 (720 * 60 = 43200 s) goes between them. The type 0 morning and evening entries
            // are such a pair.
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

                // Inserting at size - 1 places the filler before the last entry, not at the end.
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

        val database: SQLiteDatabase = openDatabase()

        var eventID = 0
        var myString: String?

        val dict = getPersData()
        // A missing TAGB throws at the !! below, before anything is inserted. The evening variant
        // uses an empty string instead.
        myString = (dict[0] as MutableMap<String, Any>)["TAGB"] as? String
        // The leading space separates the date from the time when both are joined for
        // getSecondsFromString.
        myString = " " + myString!!

        var myDate = Date()

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var dddString = formatter.format(myDate)

        var myDouble = getSecondsFromString(datum + myString)

        // Erstelle ein ContentValues-Objekt, um die Werte einzufügen
        val folgeFavoriten = ContentValues()
        folgeFavoriten.put("EVDATE", datum)
        // Start and end are equal, so this is a point-in-time marker.
        folgeFavoriten.put("EVVON", myDouble)
        folgeFavoriten.put("EVBIS", myDouble)
        // Type 0 is shown with its start time only and is skipped by the overlap check in
        // getEventDay.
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
                // The row id is narrowed to Int. 0 is returned when the insert fails.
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

        val database: SQLiteDatabase = openDatabase()

        // id is an Int, so only a number ends up in the SQL text.
        val query = "SELECT ID from eventday where DAY = $id;"

        var cursor: Cursor? = null
        var eventTag = 0
        try {
            if (database != null) {
                cursor = database.rawQuery(query, null)
            }
            if (cursor != null) {
                // Any matching row makes the result 1. The selected value itself is not used.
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
          // Any exception returns 0, the same value as a failed insert.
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

        val database: SQLiteDatabase = openDatabase()

        var eventID = 0
        var myString: String? = null
        var insertStmt: SQLiteStatement? = null

        val dict = getPersData()
        myString = (dict[0] as MutableMap<String, Any>)["TAGENDE"] as? String ?: ""

        // Leerzeichen voranstellen
        myString = " $myString"

        var myDate = Date()

        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var dddString = formatter.format(myDate)

        var myDouble = getSecondsFromString(datum + myString)

        val sql =
            "INSERT INTO events ('EVDATE', 'EVVON', 'EVBIS', 'EVTYPE', 'EVTEXT', 'EVREPEAT', 'EVREPID', 'PID', 'WID', 'CHGDATE', 'SAMMELID', 'EVREPWEEK', 'IDENTIFIER') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        // The statement is compiled outside the try, so an error here reaches the caller instead
        // of returning 0.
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

        val database: SQLiteDatabase = openDatabase()

        var sammelID = 0
        var cursor: Cursor? = null

        try {
            if (database != null) {
                // Always reads the counter row with ID 1. The result is 0 when that row does not
                // exist.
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

        // Example: stored SID 41 returns and stores 42. Reading and writing are two separate
        // statements.
        var nextSID = getSammelID(1) + 1

        val update = "Update sammelid set SID = $nextSID where ID = 1;"

        try {
            if (database != null) {
                database.execSQL(update)
            }
            // The incremented value is returned even when the update throws or no row has ID 1.
            Log.d("SQLite", "Successfully updated row sammelid whith value = $nextSID")
        } catch (e: Exception) {
            Log.e("SQLite", "Could not insert row. Error: ${e.message}")
        }

        return nextSID
    }

    // Funktion zum Hinzufügen einer Nachricht
    fun add_Message(key: String, sammelID: Int, done: Int): Int {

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
                // Returns the new row id, or 0 if the insert failed.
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
}
