package com.mineren

import android.media.MediaPlayer
import com.mineren.stubs.StandInServer
import java.io.File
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
}
