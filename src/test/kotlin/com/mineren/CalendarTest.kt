/*
 * Drives the calendar through MainActivity under Robolectric. The tests cover weekly and
 * every-nth-day playlist events created on screen, a single lesson moved to a new time, deleting
 * one event or a whole series, and an alarm restored at start that rings and opens its playlist.
 * Results are read from the events table through count, from the AlarmManager shadow as trigger
 * times, and from the NavController's current route. The create tests follow one order:
 * openCalendar, add, pick an item, enterTime, set the repeat, then save, which waits until the app
 * is back on the main route.
 */
package com.mineren

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mineren.ui.calendar.CalendarAlarmReceiver
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AndroidJUnit4::class)
class CalendarTest {
    // The save hops launch(Dispatchers.IO) -> withContext(Dispatchers.Main); with a dispatcher of
    // its own (appRule) compose-ui-test 1.7 keeps that one in front of IO and the hop lands on an
    // IO thread, so these tests take the rule's default.
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun host() = TestHost.start()

    /**
     * These are getters, so each read sees the current application and the alarms scheduled so
     * far.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /**
     * onActivity runs the block on the main thread before returning, so the captured route is set
     * by then. It stays null when there is no current destination.
     */
    private fun route(scenario: ActivityScenario<MainActivity>): String? {
        var route: String? = null
        scenario.onActivity { route = it.navController.currentDestination?.route }
        return route
    }

    /**
     * The condition is pasted into the SQL text, and args fill its ? marks in order.
     */
    private fun count(db: DatabaseManager, where: String, vararg args: String): Int =
        db.openDatabase().rawQuery("SELECT COUNT(*) FROM events WHERE $where", args).use { it.moveToFirst(); it.getInt(0) }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun waitForText(text: String) = compose.waitUntil(5_000) { shown(text) }

    /**
     * The lesson title shows that the calendar has loaded.
     */
    private fun openCalendar() {
        compose.onNodeWithText("Kalender").performClick()
        waitForText("Ausruhen und Entspannen")
    }

    /** Types the start time into the manual entry of the create or edit screen. */
    private fun enterTime(time: String) {
        // The dialog's window comes up through the main looper, and its text field takes the
        // focus; the blinking cursor never lets the clock rest, so it is moved by hand.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("Manuell eingeben").performClick()
        // Five rounds of idling the looper and advancing one frame let the dialog open and its
        // field appear.
        repeat(5) { ShadowLooper.idleMainLooper(); compose.mainClock.advanceTimeByFrame() }
        // Only a field with a set-text action inside the dialog matches, so fields on the screen
        // behind it are ignored.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(time)
        compose.onNodeWithText("OK").performClick()
        // The same rounds after OK let the dialog close and the chosen time reach the screen
        // before the clock runs on its own again.
        repeat(5) { ShadowLooper.idleMainLooper(); compose.mainClock.advanceTimeByFrame() }
        compose.mainClock.autoAdvance = true
    }

    private fun save(scenario: ActivityScenario<MainActivity>) {
        compose.onNodeWithText("Speichern").performClick()
        compose.waitUntil(5_000) { route(scenario) == Screen.Main.route }
        // Waiting for idle after the route change lets the screen settle before the test reads the
        // database and the alarms.
        compose.waitForIdle()
    }

    /**
     * Local wall time in the system zone as epoch milliseconds, the form of AlarmManager trigger
     * times.
     */
    private fun millisAt(date: LocalDate, hour: Int, minute: Int = 0) =
        date.atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test fun weeklyPlaylistEventShowsOnItsDaysWithAlarms() {
        val db = TestHost.storeUser()
        val pid = db.addPlayList("Morgenrunde", 51)
        val today = LocalDate.now()
        val tomorrow = today.plusDays(1)
        ActivityScenario.launch(MainActivity::class.java).use {
            openCalendar()
            compose.onNodeWithContentDescription("Termin hinzufügen").performClick()
            compose.onNodeWithText("Morgenrunde").performClick()
            compose.waitForIdle()
            enterTime("10:00")
            compose.onNodeWithText("Wöchentlich").performClick()
            // Today's weekday is chosen already; tomorrow's is added.
            compose.onNodeWithText(listOf("So.", "Mo.", "Di.", "Mi.", "Do.", "Fr.", "Sa.")[tomorrow.dayOfWeek.value % 7]).performClick()
            save(it)
            // EVVON holds seconds since midnight, so 10:00 is 10 * 3600 = 36000. The 60 rows split
            // 30 and 30 between the two weekdays, as the next check counts today's weekday alone.
            assertEquals(60, count(db, "PID = ? AND EVVON = 36000", pid.toString()))
            // A date a whole number of weeks from today falls on today's weekday.
            assertEquals(30, count(db, "PID = ? AND EVDATE >= ? AND (julianday(EVDATE) - julianday(?)) % 7 = 0", pid.toString(), today.toString(), today.toString()))
            // The first ten of each weekday get an alarm, unless their time has passed.
            val expected = (0..9L).flatMap { listOf(today.plusWeeks(it), tomorrow.plusWeeks(it)) }
                .map { d -> millisAt(d, 10) }.filter { m -> m > System.currentTimeMillis() }.toSet()
            // Ten weeks of both weekdays give 20 times before past ones are dropped. Comparing
            // sets ignores the order in which alarms were scheduled.
            assertEquals(expected, alarms.map { a -> a.triggerAtMs }.toSet())

            compose.onNodeWithText("Morgenrunde").assertExists()
            // After one swipe left the event is still shown; after a second it is gone, while the
            // lesson list stays.
            compose.onNodeWithText("Morgenrunde").performTouchInput { swipeLeft() }
            waitForText("Morgenrunde")
            compose.onNodeWithText("Morgenrunde").performTouchInput { swipeLeft() }
            compose.waitUntil(5_000) { !shown("Morgenrunde") }
            waitForText("Ausruhen und Entspannen")
        }
    }

    @Test fun intervalEventRepeatsOnEveryNthDay() {
        val db = TestHost.storeUser()
        val pid = db.addPlayList("Atemrunde", 51)
        val today = LocalDate.now()
        ActivityScenario.launch(MainActivity::class.java).use {
            openCalendar()
            compose.onNodeWithContentDescription("Termin hinzufügen").performClick()
            compose.onNodeWithText("Atemrunde").performClick()
            compose.waitForIdle()
            enterTime("07:00")
            compose.onNodeWithText("Täglich").performClick()
            // One press of + turns daily into every second day.
            compose.onNodeWithText("+").performClick()
            compose.onNodeWithText("Jeden 2. Tag").assertExists()
            save(it)
            val dates = db.openDatabase().rawQuery("SELECT EVDATE FROM events WHERE PID = ? ORDER BY EVDATE", arrayOf(pid.toString()))
                .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
            // Thirty dates: today and every second day after it, at offsets 0, 2, ..., 58 days.
            assertEquals((0..29L).map { d -> today.plusDays(2 * d).toString() }, dates)
            // The first ten of these at 07:00, minus any already past.
            val expected = (0..9L).map { d -> millisAt(today.plusDays(2 * d), 7) }.filter { m -> m > System.currentTimeMillis() }
            assertEquals(expected.toSet(), alarms.map { a -> a.triggerAtMs }.toSet())
        }
    }

    @Test fun lessonBookedOnceCanBeMovedToAnotherTimeWithItsAlarm() {
        val db = TestHost.storeUser()
        val tomorrow = LocalDate.now().plusDays(1)
        ActivityScenario.launch(MainActivity::class.java).use {
            openCalendar()
            // After this swipe the new booking lands on tomorrow, as the EVDATE check below
            // expects.
            compose.onNodeWithText("Ein wundervoller Tag beginnt").performTouchInput { swipeLeft() }
            compose.waitForIdle()
            compose.onNodeWithContentDescription("Termin hinzufügen").performClick()
            compose.onNodeWithText("Willkommen").performClick()
            compose.waitForIdle()
            enterTime("09:30")
            save(it)
            // Booked once, the lesson's row has SAMMELID 0.
            assertEquals(1, count(db, "WID = 6 AND SAMMELID = 0 AND EVDATE = ?", tomorrow.toString()))
            // The shown range spans five minutes, from 09:30 to 09:35.
            waitForText("09:30 - 09:35 Uhr")
            assertEquals(listOf(millisAt(tomorrow, 9, 30)), alarms.map { a -> a.triggerAtMs })

            compose.onNodeWithText("Willkommen").performClick()
            compose.onNodeWithText("Termin bearbeiten").performClick()
            waitForText("Speichern")
            enterTime("11:00")
            save(it)
            waitForText("11:00 - 11:05 Uhr")
            // 11:00 is 39600 s, and its end is 39900 s, 300 s later. The alarm list holds only the
            // new time, so the 09:30 alarm is gone.
            assertEquals(1, count(db, "WID = 6 AND EVVON = 39600 AND EVBIS = 39900"))
            assertEquals(listOf(millisAt(tomorrow, 11)), alarms.map { a -> a.triggerAtMs })

            // The row's play circle, right of its time, opens the lesson in the player.
            val time = compose.onNodeWithText("11:00").fetchSemanticsNode().boundsInRoot
            // With the clock held, the route is checked after exactly 500 ms.
            compose.mainClock.autoAdvance = false
            // The tap lands 40 dp right of the time's box and 20 dp below its top.
            compose.onRoot().performTouchInput { click(Offset(time.right + 40.dp.toPx(), time.top + 20.dp.toPx())) }
            compose.mainClock.advanceTimeBy(500)
            assertEquals(Screen.AudioPlayer.route, route(it))
            var track: String? = null
            // The player receives the lesson's WID, 6, as its start track.
            it.onActivity { a -> track = a.navController.currentBackStackEntry!!.arguments!!.getString("startTrackId") }
            assertEquals("6", track)
        }
    }

    @Test fun deletingOneEventKeepsTheRestAndDeletingASeriesRemovesAllOfIt() {
        val db = TestHost.storeUser()
        val today = LocalDate.now()
        // One lone Yoga event, plus three Atem events on consecutive days that share SAMMELID 9,
        // as the counts below read it.
        db.add_Event(today.toString(), 8 * 3600.0, 8.5 * 3600, 1, "Yoga", 0, 0, 0, 6, 0, "", "a")
        (0..2L).forEach { d ->
            db.add_Event(today.plusDays(d).toString(), 12 * 3600.0, 12.25 * 3600, 1, "Atem", 1, 1, 0, 7, 9, "", "b$d")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            openCalendar()
            // The alarms restored at the start: the series' coming days at least.
            compose.waitUntil(5_000) { alarms.size >= 2 }
            compose.onNodeWithText("Yoga").performClick()
            compose.onNodeWithText("Termin löschen").performClick()
            compose.onNodeWithText("Nur diesen Termin löschen").performClick()
            compose.waitUntil(5_000) { !shown("Yoga") }
            assertEquals(0, count(db, "EVTEXT = 'Yoga'"))
            // Deleting only Yoga leaves all three series rows.
            assertEquals(3, count(db, "SAMMELID = 9"))

            compose.onNodeWithText("Atem").performClick()
            compose.onNodeWithText("Termin löschen").performClick()
            compose.onNodeWithText("Alle Termine dieser Serie löschen").performClick()
            compose.waitUntil(5_000) { !shown("Atem") }
            assertEquals(0, count(db, "SAMMELID = 9"))
            // With both gone, no alarm stays scheduled.
            assertEquals(emptyList<Any>(), alarms)
        }
    }

    @Test fun alarmRestoredAtStartRingsAndItsNotificationOpensThePlaylist() {
        val db = TestHost.storeUser()
        val pid = db.addPlayList("Abendrunde", 51)
        db.addPlayItem(pid, 6, 0, 0)
        // One event tomorrow at 20:00 for the playlist. It is stored before launch, so only the
        // start-up restore can schedule its alarm.
        db.add_Event(LocalDate.now().plusDays(1).toString(), 20 * 3600.0, 20.5 * 3600, 1, "Abendrunde", 0, 0, pid, 0, 0, "", "c")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(5_000) { alarms.isNotEmpty() }
            // fireAlarm sends the alarm's intent, and idling the main looper lets the receiver
            // run.
            shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(alarms.single())
            ShadowLooper.idleMainLooper()
            assertTrue(CalendarAlarmReceiver.alarmMediaPlayer!!.isPlaying)
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("Abendrunde", shadowOf(notification).contentText)

            // The notification's tap intent starts an activity, which the shadow records for
            // launching after this scenario closes.
            notification.contentIntent.send()
        }
        val tap = shadowOf(app).nextStartedActivity
        ActivityScenario.launch<MainActivity>(tap).use {
            // The player that rang is gone once the app opens from the notification.
            assertNull(CalendarAlarmReceiver.alarmMediaPlayer)
            // 600 ms of looper time pass before the route is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            compose.waitForIdle()
            assertEquals(Screen.PlayItems.route, route(it))
            var playlist = 0
            it.onActivity { a -> playlist = a.navController.currentBackStackEntry!!.arguments!!.getString("playlistId")!!.toInt() }
            // The playlist id arrives as a string argument and must equal the stored one.
            assertEquals(pid, playlist)
        }
    }
}
