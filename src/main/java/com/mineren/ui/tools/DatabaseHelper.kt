/*
 * Provides a read-write SQLite database that ships as an app asset and is copied into the app's
 * databases folder. Constructing the helper copies the asset when no file exists yet. openDatabase
 * opens that file and checks that table data has a STORNO column. If that check fails, it deletes
 * the file, copies the asset again and opens the new copy.
 */
package com.mineren.ui.tools

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.File
import java.io.FileOutputStream

class DatabaseHelper(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Both the copy step and both opens use this path, so they always act on the same file.
     */
    private val dbPath =
        context.applicationInfo.dataDir + "/databases/$DATABASE_NAME"

    init {
        // This runs during construction, so creating the helper may do file I/O on the calling
        // thread.
        copyDatabaseIfNotExists()
    }

    private fun copyDatabaseIfNotExists() {

        val dbFile = File(dbPath)

        // An existing file is kept even if the asset differs; only the STORNO check in
        // openDatabase replaces it.
        if (!dbFile.exists()) {
            dbFile.parentFile?.mkdirs()

            context.assets.open(DATABASE_NAME).use { input ->
                FileOutputStream(dbFile).use { output ->
                    input.copyTo(output)
                }
            }

            Log.d("DB", "DB aus Assets kopiert ✅")
        }
    }
    // SQLite DB Öffnen
    fun openDatabase(): SQLiteDatabase {
        val dbFile = File(dbPath)

        // 🔥 Wenn DB existiert → prüfen ob STORNO vorhanden ist
        if (dbFile.exists()) {
            var db: SQLiteDatabase? = null
            try {
                // Any failure here or in the probe query below, such as a missing table or column,
                // goes to the catch block.
                db = SQLiteDatabase.openDatabase(
                    dbPath,
                    null,
                    SQLiteDatabase.OPEN_READWRITE
                )

                // ✅ Testabfrage → falls Tabelle kaputt → Fehler
                db.rawQuery("SELECT STORNO FROM data LIMIT 1", null).close()

                Log.d("DB", "DB geöffnet ✅ STORNO vorhanden ✅")
                // The caller gets an open handle and is responsible for closing it.
                return db

            } catch (e: Exception) {
                Log.e("DB", "STORNO fehlt → DB wird neu kopiert")
                // The handle is released before its file is removed.
                db?.close()
                dbFile.delete()   // ❌ alte kaputte DB löschen
            }
        }

        // 🔥 Falls DB fehlt oder beschädigt → neu kopieren
        dbFile.parentFile?.mkdirs()

        try {
            context.assets.open(DATABASE_NAME).use { input ->
                FileOutputStream(dbFile).use { output ->
                    input.copyTo(output)
                }
            }

            Log.d("DB", "DB neu kopiert ✅")

        } catch (e: Exception) {
            Log.e("DB", "Fehler beim Kopieren: ${e.message}")
            // A missing or partly written copy is not opened.
            dbFile.delete()
            // Rethrown so openDatabase fails rather than going on with no usable file.
            throw e
        }

        // The fresh copy is opened without repeating the STORNO probe.
        return SQLiteDatabase.openDatabase(
            dbPath,
            null,
            SQLiteDatabase.OPEN_READWRITE
        )
    }

    //leere Logic damit Fehler verschwinden
    override fun onCreate(db: SQLiteDatabase) {}
    /**
     * openDatabase opens the file directly, so DATABASE_VERSION and these callbacks play no part
     * in it.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private const val DATABASE_NAME = "sokrates.sqlite"
        private const val DATABASE_VERSION = 2
    }
}
