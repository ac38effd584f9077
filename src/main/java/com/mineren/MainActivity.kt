/*
 * Starts the app: it installs the splash screen, opens the database and, if a user is stored,
 * copies that user into the shared AudioViewModel before any UI exists. It then sets dark
 * transparent system bars, asks for notification permission and a battery-optimization exemption,
 * and starts an IO coroutine that restores alarms and downloads session and background-music
 * files. Last, it composes MineRenNavHost with a start route based on the stored user.
 * Calendar-notification intents stop the alarm sound and go to handleCalendarNotificationIntent:
 * on first launch through a LaunchedEffect, and later through onNewIntent, which reads
 * navController as set during composition.
 */
package com.mineren

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mineren.databinding.ActivityMainBinding
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.audio.SessionDownloader
import com.mineren.ui.calendar.CalendarAlarmReceiver
import com.mineren.ui.calendar.CalendarNotificationScheduler
import com.mineren.ui.calendar.createCalendarNotificationChannel
import com.mineren.ui.calendar.handleCalendarNotificationIntent
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.navigation.MineRenNavHost
import com.mineren.ui.tools.DatabaseHelper
import com.mineren.ui.tools.DatabaseManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private var binding: ActivityMainBinding? = null
    /**
     * Assigned inside setContent from the Compose nav controller; onNewIntent reads it, so
     * composition must have run before a new intent arrives.
     */
    lateinit var navController: NavController
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var navHostFragment: NavHostFragment

    // The one AudioViewModel that all screens share.
    private val audioViewModel: AudioViewModel by viewModels()

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is STARTED; the result is only logged.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                Log.d("MainActivity", "Notification Permission gewährt ✅")
            } else {
                Log.d("MainActivity", "Notification Permission abgelehnt ❌")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Called before super.onCreate, as the splash screen API requires.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        val dbHelper = DatabaseHelper(this)
        // Opened before any DatabaseManager query in this method runs.
        dbHelper.openDatabase()

        // Login while no user is stored, Main once one is.
        val pers = DatabaseManager(this).getPersData()
        // An empty result or a first row with USERID 0 both mean no user, so for example USERID 0
        // leads to the Login route.
        val userStored = pers.isNotEmpty() && pers[0]["USERID"] != 0
        // Runs before setContent, so the view model fields are filled before the first screen
        // reads them.
        if (userStored) loadUser(pers[0])

        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.dark(
                android.graphics.Color.TRANSPARENT
            ),
            statusBarStyle = SystemBarStyle.dark(
                android.graphics.Color.TRANSPARENT
            )
        )

        val windowInsetsController = WindowCompat
            .getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.isAppearanceLightNavigationBars = false

        createCalendarNotificationChannel(this)

        requestNotificationPermission()

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager

        // Without the exemption, the system dialog opens on every launch until the user grants it.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            val intent = Intent(
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:$packageName")
            )
            startActivity(intent)
        }

        // FROM_NOTIFICATION is true only for launches from a calendar notification; a missing
        // extra or a null intent yields false.
        val fromNotification =
            intent?.getBooleanExtra(
                "FROM_NOTIFICATION",
                false
            ) ?: false

        if (fromNotification) {
            CalendarAlarmReceiver.stopAlarmSound()
            Log.d(
                "MainActivity",
                "Alarm-Sound gestoppt (onCreate) ✅"
            )
        }

        // Runs on IO to keep database reads, alarm restoring and downloads off the main thread;
        // one catch covers the whole block, so an exception in restoreAll skips all downloads
        // after it.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val dbManager = DatabaseManager(this@MainActivity)
                // Alarms of the coming 30 days are set again, as the system drops them on reboot.
                CalendarNotificationScheduler.restoreAll(this@MainActivity, dbManager)
                val allUrls = dbManager.getAllSessionUrls()

                if (allUrls.isNotEmpty()) {
                    // Files already on disk are restored before downloadSession is called with the
                    // same URL list.
                    SessionDownloader.restoreFromDisk(
                        this@MainActivity,
                        allUrls
                    )
                    Log.d(
                        "MainActivity",
                        "Disk-Cache wiederhergestellt: " +
                                "${allUrls.size} URLs geprüft"
                    )

                    SessionDownloader.downloadSession(
                        this@MainActivity,
                        allUrls
                    )
                    Log.d(
                        "MainActivity",
                        "Hintergrund-Download gestartet: " +
                                "${allUrls.size} URLs"
                    )
                }

                val backMusicUrl = dbManager.getBackMusic()
                // An empty URL means no background-music download is started.
                if (backMusicUrl.isNotEmpty()) {
                    SessionDownloader.downloadFile(
                        this@MainActivity,
                        backMusicUrl
                    )
                    Log.d(
                        "MainActivity",
                        "Hintergrundmusik Download gestartet: " +
                                backMusicUrl
                    )
                }

            } catch (e: Exception) {
                Log.e(
                    "MainActivity",
                    "Download-Fehler: ${e.message}"
                )
            }
        }

        // The start route is fixed from userStored when composition begins.
        setContent {
            val navHostController = rememberNavController()
            navController = navHostController
            MineRenNavHost(
                navHostController,
                audioViewModel,
                if (userStored) Screen.Main.route else Screen.Login.route
            )
            // Runs once after the nav host is composed, so the launch intent can navigate; it
            // reads the activity's intent at the time the effect runs.
            LaunchedEffect(Unit) { handleCalendarNotificationIntent(intent, navHostController, audioViewModel) }
        }
    }

    // Puts the stored user into the view model, as firstcall does after the login.
    private fun loadUser(per: Map<String, Any>) {
        // Each cast needs its key present with exactly that type; a missing key or a different
        // numeric type throws and aborts onCreate.
        audioViewModel.userID = per["USERID"] as Int
        audioViewModel.vorName = per["VNAME"] as String
        audioViewModel.nickName = per["NICKNAME"] as String
        audioViewModel.eMailAdr = per["MAIL"] as String
        audioViewModel.gesamtTage = per["TAGE"] as Int
        audioViewModel.lvl = per["LEVEL"] as Int
        audioViewModel.creDat = per["DATUM"] as String
        audioViewModel.currentSessionID = per["SESSIONID"] as Int
        audioViewModel.storno = per["STORNO"] as Int
        audioViewModel.b1 = per["B1"] as Int
        audioViewModel.b2 = per["B2"] as Int
        audioViewModel.b3 = per["B3"] as Int
        audioViewModel.b4 = per["B4"] as Int
        audioViewModel.b5 = per["B5"] as Int
        audioViewModel.b7 = per["B7"] as Int
        audioViewModel.b8 = per["B8"] as Int
        val dbManager = DatabaseManager(this)
        // Reads sessions for lvl, so it must come after lvl is set above.
        audioViewModel.firstList = dbManager.getSessions(audioViewModel.lvl)
        dbManager.add30(audioViewModel, audioViewModel.creDat)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see the newest one instead of
        // the launch intent.
        setIntent(intent)

        val fromNotification =
            intent.getBooleanExtra(
                "FROM_NOTIFICATION",
                false
            )

        if (fromNotification) {
            CalendarAlarmReceiver.stopAlarmSound()
            Log.d(
                "MainActivity",
                "Alarm-Sound gestoppt (onNewIntent) ✅"
            )
        }
        // Called for every new intent, whether or not FROM_NOTIFICATION is set.
        handleCalendarNotificationIntent(intent, navController, audioViewModel)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground stops the alarm sound, even without a notification tap.
        CalendarAlarmReceiver.stopAlarmSound()
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >=
            android.os.Build.VERSION_CODES.TIRAMISU
        ) {
            val hasPermission = ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED

            if (!hasPermission) {
                notificationPermissionLauncher.launch(
                    android.Manifest.permission.POST_NOTIFICATIONS
                )
            }
        }
    }
}
