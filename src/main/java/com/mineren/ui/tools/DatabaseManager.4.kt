package com.mineren.ui.tools

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteStatement
import android.util.Log
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.library.getDrawableIdByName
import java.text.SimpleDateFormat
import java.util.Date

class DatabaseManager {

    private var database: SQLiteDatabase? = null

    /**
     * LIMIT 1 means the list holds at most the lowest-ID track for the session. It is empty when
     * there is none or on error, and NULL titles or pictures become "".
     */
    fun selectFristTrack(sessionID: Int): List<Map<String, Any>> {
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

    /**
     * "1:02:03" gives 3723.0 and "2:30" gives 150.0. Any other number of parts, or a part that is
     * not numeric, gives 0.0.
     */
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
     * The value is treated as seconds and truncated by toInt. For example, 3725.0 gives "1 h 2
     * Min", with the seconds dropped once there are hours; 125.0 gives "2 Min 5 Sek"; 120.0 gives
     * "2 Min".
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
     * Setup runs only when no sessions row has LIBID 51. A stored ID of 0 is also treated as no
     * row.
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
        if (id == 0) {
            var SNAME = "Das 7x7x7 Erfolgssystem"
            var PIC = "_0tage"
            createSession(LIBID, SNAME, PIC)
            // This stores the library ID itself, 51, as SESSIONID in data row 1.
            update_sessionid(LIBID)

            val per = getPersData()
            // This assumes getPersData returns at least one row; an empty list throws here, and so
            // does a value of another type.
            audioViewModel.userID = per[0]["USERID"] as Int
            audioViewModel.vorName = per[0]["VNAME"] as String
            audioViewModel.nickName = per[0]["NICKNAME"] as String
            audioViewModel.eMailAdr = per[0]["MAIL"] as String
            audioViewModel.gesamtTage = per[0]["TAGE"] as Int
            audioViewModel.lvl = per[0]["LEVEL"] as Int
            audioViewModel.creDat = per[0]["DATUM"] as String
            audioViewModel.currentSessoinID = per[0]["SESSIONID"] as Int
            // Boarding is reset when any of b1 to b4 is 0.
            if (audioViewModel.b1 == 0 || audioViewModel.b2 == 0 || audioViewModel.b3 == 0 || audioViewModel.b4 == 0) {
                audioViewModel.boarding = 0
            }
            // This one account always gets level 10 and boarding 1, whatever was loaded.
            if (audioViewModel.eMailAdr == "tester@mail.example") {
                audioViewModel.lvl = 10
                audioViewModel.boarding = 1
            }

            // Get the FristList
            audioViewModel.firstList = getSessions(audioViewModel.lvl)
            // This must follow the firstList assignment, because add30 appends to that list rather
            // than replacing it.
            add30(audioViewModel, audioViewModel.creDat)
        }
    }

   /**
    * Only while gesamtTage is below 31, this appends one extra entry for library 50, built from
    * the creation date in dats.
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
           // On day 1 both of the first two rows are read, so getWorkingItem30Tage must return at
           // least two. On later days the following day is looked up and its last row is used. If
           // it has no rows, the LASTSESSION keys are left out of the map.
           if (tage == 1) {
               var rec = getWorkingItem30Tage()
               map["LASTSESSIONID"] = rec[0]["WID"] as Int
               map["LASTSESSION"] = rec[0]["STEXT"] as String
               map["LASTSESSIONID1"] = rec[1]["WID"] as Int
               map["LASTSESSION1"] = rec[1]["STEXT"] as String
           } else {
               tage = tage + 1
               var rec = getnextWorkingItem30Tage(tage)
               if (rec.size > 0) {
                   map["LASTSESSIONID"] = rec[rec.size - 1]["WID"] as Int
                   map["LASTSESSION"] = rec[rec.size - 1]["STEXT"] as String
               }
           }
           // This builds a new list with the entry at the end.
           audioViewModel.firstList = audioViewModel.firstList + map
       }
   }

    /**
     * Returns 0 if the insert fails and 2 otherwise. LESSONS is the number of working rows whose
     * SID equals libID.
     */
    fun createSession(libID : Int, name: String, pic: String): Int {
        val rUpdats = "yyyy-MM-dd HH:mm:ss"
        val date = Date()
        // The pattern is formatted with the default locale and time zone.
        val dateFormat = SimpleDateFormat(rUpdats)
        val formattedDate = dateFormat.format(date)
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
     * Returns 0 when the query fails or finds nothing.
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

    fun setAktivWorking(sID:Int) {
        val db = openDatabase()
        // This marks every working row of the session. setAktivWork marks a single row by ID.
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
     * The same value is used as LIBID in sessions, SID in working and SESSIONID in playlist. The
     * result is 1 only when at least one sessions row was deleted.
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
        // These cleanup steps run whether or not the sessions delete succeeded.
        setInAktivWorking(sID)
        delete_playlist_session(sID)
        return result
    }

    /**
     * Every playlist of the session is removed one by one, together with its items.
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
     * Items are deleted before their playlist row. A failure in either step is only logged, and it
     * does not stop the other step.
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
     * This yields the LIBID of the last row read whose LIBID differs from the argument, or -1 when
     * there is none or the query fails.
     */
    fun getSessionsSecondLibID(libid: Int): Int {
        var sESSIONID = -1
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
                    sESSIONID = cursor.getInt(0)
                }
            } finally {
                cursor.close()
            }
        }
        return sESSIONID
    }

    /**
     * The title is bound as a parameter. The result is the ID of the last matching row read, or 0
     * if nothing matches or the query fails.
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
}
