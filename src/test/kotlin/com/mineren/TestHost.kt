package com.mineren

import android.app.Application
import android.app.Service
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.mineren.stubs.StandInServer
import com.mineren.ui.audio.SessionDownloader
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource

/**
 * The host's part, as the start command does it: the stand-in server runs, and Robolectric's
 * MediaPlayer is told how long each data source plays (a WAV file's length from its size).
 */
object TestHost {
    fun start() {
        StandInServer.start()
        // Android's startup provider initializes WorkManager in each new process; here each test
        // has a new application, and the process name comes from Robolectric.
        // A new process also starts with an empty download index.
        SessionDownloader.clearAll()
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build())
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            val file = File(source.toString().removePrefix("file://"))
            val millis = if (file.isFile) ((file.length() - 44) / 16).toInt() else 60_000
            ShadowMediaPlayer.MediaInfo(millis, 0)
        }
    }

    private var serviceApp: Application? = null
    private val services = mutableMapOf<String, ServiceController<Service>>()

    /** Delivers the services' start commands, as Android does: one instance per service class. */
    @Suppress("UNCHECKED_CAST")
    fun runServices() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        if (app !== serviceApp) { services.clear(); serviceApp = app }
        // A service that stopped itself is destroyed.
        services.values.removeIf { c -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            val controller = services.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }
            controller.withIntent(intent).startCommand(0, 1)
        }
    }

    /** The device's network comes up: each registered network callback hears of it. */
    fun networkUp() {
        val cm = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        val caps = ShadowNetworkCapabilities.newInstance()
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
            NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
            NetworkCapabilities.NET_CAPABILITY_NOT_VPN).forEach { shadowOf(caps).addCapability(it) }
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, caps) }
    }

    /** Test-only: the payment stand-in answers [level] (paid) while [block] runs, then unpaid again. */
    fun <T> whilePaid(level: Int, block: () -> T): T {
        fun answer(value: Int) {
            StandInServer.http.removeContext("/api/get_level.php")
            StandInServer.http.createContext("/api/get_level.php") { ex ->
                val body = value.toString().toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
        }
        answer(level)
        try { return block() } finally { answer(0) }
    }

    /** A compose rule whose screens' coroutines resume on the main thread, as in the app. */
    @OptIn(ExperimentalTestApi::class)
    fun appRule() = createEmptyComposeRule(Dispatchers.Main)

    /**
     * Stores a user as the login does, so that the app starts on Main: registered [daysAgo] days
     * ago (past the 7-day trial unless a test says otherwise), onboarding prompt answered.
     */
    fun storeUser(level: Int = 0, daysAgo: Int = 10): DatabaseManager {
        val db = DatabaseManager(ApplicationProvider.getApplicationContext())
        db.update_persdata(7, "Anna", "anna", "anna@mail.example", "127.0.0.1")
        db.update_level(level)
        db.update_never()
        val registered = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))
        db.openDatabase().execSQL("UPDATE data SET CHGDATE = ? WHERE ID = 1", arrayOf(registered))
        db.firstcall(AudioViewModel())
        return db
    }
}
