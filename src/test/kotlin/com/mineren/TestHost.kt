package com.mineren

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.mineren.stubs.StandInServer
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host's part, as the start command does it: the stand-in server runs, and Robolectric's
 * MediaPlayer is told how long each data source plays (a WAV file's length from its size).
 */
object TestHost {
    fun start() {
        StandInServer.start()
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val file = File(source.toString().removePrefix("file://"))
            val millis = if (file.isFile) ((file.length() - 44) / 16).toInt() else 2000
            ShadowMediaPlayer.MediaInfo(millis, 0)
        }
    }

    /** A compose rule whose screens' coroutines resume on the main thread, as in the app. */
    @OptIn(ExperimentalTestApi::class)
    fun appRule() = createEmptyComposeRule(Dispatchers.Main)

    /** Stores a user as the login does, so that the app starts on Main. */
    fun storeUser(level: Int = 0): DatabaseManager {
        val db = DatabaseManager(ApplicationProvider.getApplicationContext())
        db.update_persdata(7, "Anna", "anna", "anna@mail.example", "127.0.0.1")
        db.update_level(level)
        db.firstcall(AudioViewModel())
        return db
    }
}
