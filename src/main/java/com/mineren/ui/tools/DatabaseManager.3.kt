package com.mineren.ui.tools

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.mineren.ui.library.getDrawableIdByName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DatabaseManager private constructor(private val context: Context) {

    private lateinit var database: SQLiteDatabase


    @SuppressLint("DefaultLocale")
    fun addTrackingData(pID:Int, wID:Int, lang:String):Int {
        val db = openDatabase()
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val formattedDate = sdf.format(date)
        // The pattern has a single space, so datum[0] is the "yyyy-MM-dd" part and datum[1] is the
        // "HH:mm:ss" part.
        val datum: List<String> = formattedDate.split(" ")
        val iID:Int = getLibId(wID)
        val sql = "INSERT INTO trackdata ('TRACKDATE', 'TRACKZEIT', 'UHRZEIT', 'ENDDATE', 'ENDZEIT', 'ENDUHRZEIT', 'PID', 'WID', 'LANG', 'ACTLANG', 'DONE', 'SENT', 'SID', 'WEEKDONE') Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        val statement = db.compileStatement(sql)
        var nID = 0
        // Bind values to the parameters
        statement.bindString(1,datum[0])
        statement.bindString(2,formattedDate)
        statement.bindString(3,datum[1])
        // The end columns stay empty until updTrackingData fills them for this row.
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
        // This is the new row id, or 0 when the insert returned -1.
        return nID
    }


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
        // Elapsed time is measured from the start timestamp stored for iID to now. For example,
        // diff 125000 ms gives diffSeconds 125, mm 2 and ss 5.
        diff = (date.time)-newDate.time
        val diffSeconds:Long = diff/1000
        mm = (diff/ 1000)/60
        ss = diffSeconds%60
        decTime[0] = mm
        decTime[1] = ss
        java.lang.String.format("%02d:%02d", *decTime)
        // Marked as done unless more than 8 seconds of the track were left
        extra = if(((diffSeconds<=playlength) && (diffSeconds+8 <= playlength))){
            minuteSecondMS(diff)
            false
        } else {
            minuteSecondMS(playlength)
            true
        }
        // A play under 5 seconds is not recorded. del_track receives iID and the method returns 0
        // without any update.
        if(diffSeconds<5){
            del_track(iID)
            return lastnID
        } else {
            val actLangInc = minuteSecondMS(actlang)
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
        // The method returns 0 on both paths, not a row id.
        return dwID
    }

    fun del_track(wID:Int) {
        val db = openDatabase()
        // This removes every trackdata row whose WID matches, not just one row.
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

    fun getSessions(lvl:Int): List<Map<String, Any>> {
        val db = openDatabase()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sessionList = mutableListOf<Map<String, Any>>()
        // helpN is the 1-based position in the ID-ordered list of active sessions. It picks the
        // THEMA number and whether ACTLANG or ACTLANG2 is filled.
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
            // An unparseable CREDAT leaves startDatum empty only if parse returns null.
            val date = pDate?.let { sdf.parse(it) }
            if (date != null) {
                startDatum = sdf1.format(date)
            }
            println("$startDatum")
            session["CREDAT"] = startDatum
            val tage = getTage(libid, startDatum,lvl)
            session["TAG"] = " Tag $tage"
            session["TAGE"] = tage
            // Trial countdown for libid 51 at level 0. For example, tage 2 gives 5 remaining days.
            // Any value of 1 or less, including zero or negative, shows the single-day text.
            if (libid==51 && lvl == 0){
                val resttage = 7 - tage
                if (resttage>1){
                    session["TAG"] = "Dir bleiben"+"\n"+"noch $resttage Tage" + "\n"+"zum Testen"
                } else {
                    session["TAG"] = "Dir bleibt"+"\n"+"noch 1 Tag" + "\n"+"zum Testen"
                }
            }
            session["PLAYLENGTH"] = updateLang(getLibLong(libid))
            session["MYSESSIONS"] = getSessionCountLib(libid, startDatum).toString()
            var mysession = 0.0
            mysession = selectRunningFromTrack(libid,startDatum)
            session["MYAUDIO"] = getZeit(mysession)
            var lastTrack = selectLastTrack(libid,startDatum)
            // The query uses LIMIT 1, so the list holds either one track or none. An empty list
            // means nothing was played since the start date, and the library's first track is
            // offered instead.
            if (lastTrack.size == 1){
                val id = lastTrack[0]["ID"] as Int
                val wid = lastTrack[0]["WID"] as Int
                val titel =  lastTrack[0]["TITEL"] as String
                var pic = lastTrack[0]["PIC"] as String
                val actlang =  lastTrack[0]["ACTLANG"] as Double
                var dactlang =  actlang
                // The drawable is looked up under "_0tage" when the stored name is "30tage".
                if (pic == "30tage") {pic = "_0tage"}
                session["LASTSESSION"] = titel
                session["LASTSESSIONID"] =wid
                session["KATID"] =libid
                session["PICID"] = getDrawableIdByName(pic)
                // Only the first two sessions get an ACTLANG value. Any later rows get neither
                // key.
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
                var firstTrack = selectFristTrack(libid)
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
            val playListen = getPlayLists(libid)
            // Only the first two playlists are exposed, as PLAYLIST1 and PLAYLIST2.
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




    fun selectLastTrack(sID:Int, startDatum: String): List<Map<String, Any>> {
        val db = openDatabase()
        // Only the "yyyy-MM-dd" prefix is compared. TRACKDATE holds the same format, so the string
        // comparison orders by date.
        val strHelp10 = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        val trackList = mutableListOf<Map<String, Any>>()
        val query = "SELECT ID, PID, WID, LANG, ACTLANG FROM trackdata where SID = $sID and TRACKDATE >= ? order by ID DESC LIMIT 1"
        var track = mutableMapOf<String, Any>()
        var cursor: Cursor? = null
        try {
            cursor = db?.rawQuery(query, arrayOf(strHelp10))
            cursor?.let {
                while (it.moveToNext()) {
                    track["ID"] = it.getInt(0)
                    track["PID"] = it.getInt(1)
                    val widName = it.getInt(2)
                    track["WID"] = widName
                    // The stored value gets an hour field of "00:" before conversion.
                    val langStr:String = "00:" + it.getString(3) ?: ""
                    track["LANG"] = convertToTimeInterval(langStr)
                    val actlangStr = "00:" + it.getString(4) ?: ""
                    track["ACTLANG"] = convertToTimeInterval(actlangStr)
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

    fun getWorkingTitel(wID:Int):String{
        val db = openDatabase()
        // Returns "" when no working row has this ID or the query fails.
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

    fun getWorkingPic(wID:Int):String{
        val db = openDatabase()
        // Returns "" when no working row has this ID or the query fails.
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

    fun getTage(sessionID:Int,startDatum:String,lvl:Int):Int{
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedDate = sdf.format(Date())
        val heute = sdf.parse(formattedDate)
        val date1 = sdf.parse(startDatum)
        // For the introduction at level 0, the count starts at 0 on the creation day. Both dates
        // are parsed from day-only strings, so this is a whole-day difference.
        if(sessionID==51 && lvl==0){
            val timeDiffEinf: Long = heute.time - date1.time
            return TimeUnit.MILLISECONDS.toDays(timeDiffEinf).toInt()
        }else {
            val firstDate = selectDatsFromTrack1(sessionID, startDatum)
            if (firstDate != "") {
                val date2 = sdf.parse(firstDate)

                if (date2 != null) {
                    // Now is compared with midnight of the first track's day, and partial days are
                    // truncated before adding 1. A first track today gives 1; one from yesterday
                    // gives 2.
                    val timeDiff: Long = Date().time - date2.time
                    var days: Int = TimeUnit.MILLISECONDS.toDays(timeDiff).toInt() + 1
                    if (days == 0) {
                        days = 1
                    }
                    return days
                }
            }
            // This fallback covers having no track since the start date.
            return 1
        }
    }

    fun selectDatsFromTrack1(sID:Int,startDatum:String): String {
        var date = ""
        val db = openDatabase()
        val strHelp10 = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        // With ASC and LIMIT 1 this is the earliest TRACKDATE on or after the start day. It is ""
        // when there is none or on error.
        val query = "SELECT TRACKDATE FROM trackdata where SID = $sID and TRACKDATE >= ?  order by TRACKDATE ASC LIMIT 1"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, arrayOf(strHelp10))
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

    fun getLibLong(libID: Int): Int {
        var tmpLong: Int = 0
        val db = openDatabase()
        val rckG= "SELECT LANG from working where SID = $libID"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(rckG, null)
            cursor?.let {
                while (it.moveToNext()) {
                    var tmpLang = it.getString(0)
                    // Only the number before the first space counts; for example, "12 min" adds
                    // 12. A non-numeric value ends the loop in the catch, so the method returns
                    // the sum collected so far.
                    var part = tmpLang.split(" ", limit = 2)
                    tmpLong = tmpLong + part[0].toInt()
                }
            }
        } catch (e: Exception) {
            Log.e("SQLITE_ERROR", e.message ?: "Unknown error")
        } finally {
            cursor?.close()
        }
        return tmpLong
    }

    /**
     * Formats minutes. For example, 45 gives "45 min" and 135 gives "2h 15min".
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

    fun getSessionCountLib(sID:Int,startDatum: String):Int{
        var count:Int = 0
        val db = openDatabase()
        val strHelp10 = if (startDatum.length>=10){startDatum.substring(0, 10)
        } else {startDatum}
        val query = "SELECT count(*) FROM trackdata where SID = $sID and TRACKDATE >= ?"
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, arrayOf(strHelp10))
            // count(*) always yields one row; 0 stays only if the query fails.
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


    fun selectRunningFromTrack (sID:Int,startDatum:String):Double{
        var laengeGes: Double = 0.0
        val db = openDatabase()
        // Unlike the sibling queries, this substring runs outside the try. A startDatum shorter
        // than 10 characters throws to the caller.
        val strHelp10 = startDatum.substring(0, 10)
        // This sums ACTLANG over all tracks since the start day. On a query error, the sum
        // collected so far is returned.
        val query = "SELECT ACTLANG FROM trackdata where SID = $sID and TRACKDATE >= ?  order by TRACKDATE ASC"
        try {
            val cursor = db.rawQuery(query, arrayOf(strHelp10))
            if(cursor.moveToFirst()){
                do {
                    val tmpAL = cursor.getString(0)
                    var iAL: Double = convertToTimeInterval("00:"+tmpAL)
                    laengeGes += iAL
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
            println("SQLITE_ERROR")
        }
        return laengeGes
    }
}
