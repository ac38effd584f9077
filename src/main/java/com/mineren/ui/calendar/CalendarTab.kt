/*
 * Shows a calendar paged by week, with a timeline of the selected day's events below it.
 * CalendarTabContent holds the state: the selected date (copied into AudioViewModel so it survives
 * leaving the tab), the slide direction, the loaded events and the loading flag. The pager page
 * sets the visible week, and the selected date is clamped into it. The day is reloaded through
 * checkDayInit at start, after a date change, on a refreshCalendar flag and after a deletion. Week
 * clicks and timeline swipes set the date and direction through callbacks, and DayEventRow turns
 * each event map into a row that can start playback or open the bottom sheet.
 */
package com.mineren.ui.calendar

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import com.mineren.R
import com.mineren.ui.rahm
import com.mineren.ui.schwarz2
import com.mineren.ui.schwarz4
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.mineren.ui.favoriten.Screen
import androidx.compose.ui.draw.clip

@Composable
fun CalendarTabContent(
    navController: NavController,
    audioViewModel: AudioViewModel,
) {
    val ctx = LocalContext.current
    // remember keeps one DatabaseManager for as long as the tab stays in composition, instead of
    // creating a new one on each recomposition.
    val db = remember { DatabaseManager(ctx) }
    // Loads launched in this scope are cancelled when the tab leaves composition, because
    // rememberCoroutineScope is tied to it.
    val scope = rememberCoroutineScope()

    // The start date is the view model's stored text, parsed as an ISO date (the form
    // LocalDate.toString writes at the effect below). When nothing is stored, today is used.
    var selectedDate by remember {
        mutableStateOf(
            if (audioViewModel.calendarSelectedDate.isNotEmpty())
                LocalDate.parse(audioViewModel.calendarSelectedDate)
            else
                LocalDate.now()
        )
    }
    // +1 means forward in time and -1 backward. Clicks and swipes set it, and calendarTransition
    // reads it to choose which side the new day slides in from.
    var direction by remember { mutableStateOf(1) }

    // Runs on each date change, so the next time this tab is created it starts on the same day.
    LaunchedEffect(selectedDate) {
        audioViewModel.calendarSelectedDate = selectedDate.toString()
    }

    // Events are untyped maps keyed by column names such as TYPE and TITEL. DayEventRow reads
    // them, and the bottom sheet receives the one that was tapped.
    val allEvents = remember { mutableStateOf(listOf<Map<String, Any>>()) }
    val isLoading = remember { mutableStateOf(false) }

    // The sheet is drawn only while both of these are set; tapping an event's details sets both at
    // once.
    var selectedEventForSheet by remember { mutableStateOf<Map<String, Any>?>(null) }
    var showBottomSheet by remember { mutableStateOf(false) }

    // Page 500 is the current week. With calendarPageCount of 1000, pages 0 to 999 reach from 500
    // weeks back to 499 weeks ahead.
    val startPage = 500
    val pagerState = rememberPagerState(initialPage = startPage, pageCount = { calendarPageCount() })
    // Recomputed on each recomposition from the pager's current page, not from selectedDate. For
    // example, page 501 gives next week's Monday, and weekEnd is six days later, that Sunday.
    val weekStart = weekStartForPage(startPage, pagerState.currentPage)
    val weekEnd = weekStart.plusDays(6)

    // Load events for selected day
    LaunchedEffect(Unit) {
        // First load for the restored date or for today.
        checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
    }

    // Auto-switch week
    LaunchedEffect(pagerState.currentPage) {
        // After the pager moves, a date outside the new week is pulled to its nearest edge. From a
        // Wednesday, a swipe to next week selects that week's Monday, and a swipe back to the
        // previous week selects its Sunday. A date already inside the week is kept.
        if (selectedDate < weekStart) selectedDate = weekStart
        else if (selectedDate > weekEnd) selectedDate = weekEnd
    }

    // Reload when selectedDate changes
    LaunchedEffect(selectedDate) {
        checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
    }

    // Reload on refreshCalendar signal
    val backStackEntry = navController.currentBackStackEntry
    // With no current back stack entry this is null, so the effect below never reloads.
    val refreshSignal = backStackEntry?.savedStateHandle?.getStateFlow("refreshCalendar", false)?.collectAsState()
    LaunchedEffect(refreshSignal?.value) {
        if (refreshSignal?.value == true) {
            checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
            // Resetting to false makes the next true a new key value, so another refresh can fire.
            // The effect run for false does nothing.
            navController.currentBackStackEntry?.savedStateHandle?.set("refreshCalendar", false)
        }
    }

    // The pattern gives the German weekday name, the day of month followed by a dot, the full
    // month name and the four-digit year.
    val titleText = selectedDate.format(
        DateTimeFormatter.ofPattern("EEEE, d. MMMM yyyy", Locale.GERMAN)
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(schwarz1),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(schwarz1),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Spacer(Modifier.height(40.dp))

            // Each page draws its own week. selectedDate is shared by all pages, so only the page
            // that contains it shows a highlight.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                calendarPageContent(startPage, page, selectedDate, direction, { selectedDate = it }, { direction = it })
            }

            Text(
                text = titleText,
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                color = gold,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans,
                textAlign = TextAlign.Center
            )

            // A new selectedDate starts a slide. The direction value current at that moment
            // decides the side.
            AnimatedContent(
                targetState = selectedDate,
                transitionSpec = { calendarTransition(direction, this) },
                label = "timeline_animation"
            ) { date ->
                calendarTimelineContent(
                    date, weekEnd, scope, allEvents, audioViewModel,
                    isLoading, direction, { selectedDate = it },
                    { direction = it }, navController,
                    { ev -> selectedEventForSheet = ev; showBottomSheet = true },
                    weekStart, pagerState
                )
            }
        }

        // FAB
        FloatingActionButton(
            onClick = {
                calendarFabClick(navController, selectedDate)
            },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(end = 16.dp, bottom = 88.dp),
            shape = CircleShape,
            containerColor = gold.copy(alpha = 0.5f),
            contentColor = schwarz1,
            content = CalendarTabSingletons.addEventIcon
        )

        // Bottom sheet
        if (showBottomSheet && selectedEventForSheet != null) {
            // The !! holds because the if above checked selectedEventForSheet for null in this
            // same composition. onDeleted reloads the same selected date.
            CalendarEventBottomSheet(
                event = selectedEventForSheet!!,
                selectedDate = selectedDate,
                navController = navController,
                audioViewModel = audioViewModel,
                onDismiss = { dismissSheet(showBottomSheet, { showBottomSheet = it } ) },
                onDeleted = {
                    calendarSheetAction(
                        scope, db, allEvents, audioViewModel,
                        selectedDate, isLoading
                    )
                }
            )
        }
    }
}

/**
 * These accessors read and write MutableState.value. Writing through them makes every composable
 * that read the value recompose.
 */
private fun selectedDate(state: MutableState<LocalDate>): LocalDate = state.value

private fun pageOffset(state: MutableState<Int>): Int = state.value

private fun setPageOffset(
    state: MutableState<Int>,
    value: Int
) {
    state.value = value
}

private fun dayEvents(state: MutableState<List<Map<String, Any>>>): List<Map<String, Any>> = state.value

private fun isLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setLoading(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

private fun selectedEvent(state: MutableState<Map<String, Any>?>): Map<String, Any>? = state.value

private fun isDialogOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setDialogOpen(
    state: MutableState<Boolean>,
    value: Boolean
) {
    state.value = value
}

/** Sets the loading flag, then loads the events for [date] on the IO dispatcher. */
private fun checkDayInit(
    scope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    databaseManager: DatabaseManager,
    audioViewModel: AudioViewModel,
    dayEventsState: MutableState<List<Map<String, Any>>>,
    date: LocalDate
) {
    // Each call launches its own coroutine. Two quick calls, for example at start where the Unit
    // effect and the selectedDate effect both run, start two loads.
    scope.launch {
        // The flag is set on the scope's dispatcher before work moves to IO. checkDayInit in
        // CheckDayInit.kt clears it.
        setLoading(isLoadingState, true)
        // Because its arguments start with the date, this call resolves to the other checkDayInit
        // and not back to this function.
        withContext(Dispatchers.IO) {
            checkDayInit(date, databaseManager, audioViewModel, dayEventsState, isLoadingState)
        }
    }
}

/**
 * dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so subtracting value - 1 always lands on
 * Monday. On a Thursday (4) it goes back 3 days. Page 502 with centre 500 then adds two weeks.
 */
private fun weekStartForPage(
    centerPage: Int,
    page: Int
): LocalDate {
    val today = LocalDate.now()
    val currentWeekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
    return currentWeekStart.plusWeeks((page - centerPage).toLong())
}

/** Number of week pages; the tab starts in the middle, at page 500. */
fun calendarPageCount(): Int = 1000

/** The FAB opens the list of playlists and lessons to book on [date]. */
fun calendarFabClick(navController: NavController, date: LocalDate) {
    // The date is passed as its ISO text from toString.
    navController.navigate(Screen.AddCalendarEvent.pass(date.toString()))
}

fun dismissSheet(shown: Boolean, setShown: (Boolean) -> Unit) {
    // When the sheet is already hidden, nothing is written, so no recomposition is triggered.
    if (shown) setShown(false)
}

/** After a deletion the day is loaded again. */
fun calendarSheetAction(
    scope: CoroutineScope,
    databaseManager: DatabaseManager,
    dayEventsState: MutableState<List<Map<String, Any>>>,
    audioViewModel: AudioViewModel,
    date: LocalDate,
    isLoadingState: MutableState<Boolean>
) {
    // Reloads the same date, so the removed event disappears from the timeline after the load
    // finishes.
    checkDayInit(scope, isLoadingState, databaseManager, audioViewModel, dayEventsState, date)
}

@Composable
fun calendarPageContent(
    centerPage: Int,
    page: Int,
    selectedDate: LocalDate,
    direction: Int,
    setSelectedDate: (LocalDate) -> Unit,
    setDirection: (Int) -> Unit
) {
    // Uses the same centre page as the tab, so page and week stay matched the same way as in
    // CalendarTabContent.
    val weekStart = weekStartForPage(centerPage, page)
    WeekStrip(
        weekStart = weekStart,
        selectedDate = selectedDate,
        onDateClick = { date: LocalDate ->
            setDirection(if (date > selectedDate) 1 else -1)
            setSelectedDate(date)
        }
    )
}

fun calendarTransition(
    direction: Int,
    animatedContentScope: AnimatedContentTransitionScope<LocalDate>
): ContentTransform = if (direction > 0) {
    // With direction 1, the new day enters from a full width to the right and the old one leaves a
    // full width to the left. Otherwise both are mirrored.
    slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
} else {
    slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
}

private fun goToNextDay(
    date: LocalDate,
    scope: CoroutineScope,
    selectedDate: LocalDate,
    setSelectedDate: (LocalDate) -> Unit,
    setDirection: (Int) -> Unit,
    pagerState: PagerState
) {
    // The direction is set together with the date, so the slide started by the new date moves
    // forward.
    setDirection(1)
    val next = selectedDate.plusDays(1)
    setSelectedDate(next)
    // Here date is weekEnd. From Sunday, the next day is Monday, which is past the week end, so
    // the pager scrolls one page forward. The week clamp then finds Monday equal to the new
    // weekStart and leaves it unchanged.
    if (next > date) {
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
    }
}

private fun goToPrevDay(
    date: LocalDate,
    scope: CoroutineScope,
    selectedDate: LocalDate,
    setSelectedDate: (LocalDate) -> Unit,
    setDirection: (Int) -> Unit,
    pagerState: PagerState
) {
    setDirection(-1)
    val prev = selectedDate.minusDays(1)
    setSelectedDate(prev)
    // Here date is weekStart. From Monday, the day before is Sunday of the previous week, so the
    // pager scrolls back one page.
    if (prev < date) {
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
    }
}

@Composable
fun calendarTimelineContent(
    selectedDate: LocalDate,
    weekEnd: LocalDate,
    scope: CoroutineScope,
    dayEventsState: MutableState<List<Map<String, Any>>>,
    audioViewModel: AudioViewModel,
    isLoadingState: MutableState<Boolean>,
    direction: Int,
    setSelectedDate: (LocalDate) -> Unit,
    setDirection: (Int) -> Unit,
    navController: NavController,
    onEventSelected: (Map<String, Any>) -> Unit,
    weekStart: LocalDate,
    pagerState: PagerState
) {
    // While the flag is true, a spinner replaces the timeline. checkDayInit sets the flag before
    // loading.
    if (isLoading(isLoadingState)) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(32.dp), color = gold)
        }
    } else {
        // The remember keys rebuild each callback when the captured dates, scope or pager change.
        DayTimeline(
            events = dayEvents(dayEventsState),
            navController = navController,
            audioViewModel = audioViewModel,
            // A swipe to the left shows the next day, one to the right the day before.
            onSwipeLeft = remember(selectedDate, weekEnd, scope, pagerState) {
                { goToNextDay(weekEnd, scope, selectedDate, setSelectedDate, setDirection, pagerState) }
            },
            onSwipeRight = remember(selectedDate, weekStart, scope, pagerState) {
                { goToPrevDay(weekStart, scope, selectedDate, setSelectedDate, setDirection, pagerState) }
            },
            onContentClick = onEventSelected
        )
    }
}


// Event list of one day; a horizontal swipe of more than 80 px switches to the next or previous day.
@Composable
fun DayTimeline(
    events: List<Map<String, Any>>,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onSwipeLeft: () -> Unit = {},
    onSwipeRight: () -> Unit = {},
    onContentClick: (Map<String, Any>) -> Unit = {}
) {
    var dragTotal by remember { mutableStateOf(0f) }
    // On an empty day only this message is drawn, and no drag handler is attached to it.
    if (events.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Keine Termine für diesen Tag", color = Color.White.copy(alpha = 0.4f), fontSize = 14.sp,
                fontFamily = OpenSans)
        }
        return
    }
    // pointerInput is keyed on Unit, so its gesture block is set up once and keeps the swipe
    // lambdas it first captured.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // dragTotal adds up dx during one drag and is reset at start and end. A total of
                // -120 px calls onSwipeLeft, +95 px calls onSwipeRight, and -50 px does nothing.
                // change.consume() keeps other handlers from also processing the horizontal
                // movement.
                detectHorizontalDragGestures(
                    onDragStart = { dragTotal = 0f },
                    onDragEnd = {
                        when {
                            dragTotal < -80f -> onSwipeLeft()
                            dragTotal >  80f -> onSwipeRight()
                        }
                        dragTotal = 0f
                    },
                    onHorizontalDrag = { change, dx ->
                        change.consume()
                        dragTotal += dx
                    }
                )
            }
            .padding(bottom = 120.dp),
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 8.dp)
    ) {
        // Each index is drawn by the object DayTimelineItemContent returns, and that object is
        // invoked with the index.
        items(events.size) { idx ->
            with(DayTimelineItemContent(events, events, navController, audioViewModel, onContentClick)) { invoke(idx) }
        }
    }
}

@Composable
fun DayEventRow(
    event: Map<String, Any?>,
    isLast: Boolean = false,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onContentClick: (Map<String, Any?>) -> Unit = {}
) {
    // Safe casts turn a missing key or a value of another type into "" or 0. For example, a TYPE
    // stored as a Long fails as? Int and becomes 0, which draws a title-only row that cannot be
    // clicked.
    val eventVon = event["EVVON"] as? String ?: ""
    val timeLabel = event["TIMELABEL"] as? String ?: ""
    val titel = event["TITEL"] as? String ?: ""
    val type = event["TYPE"] as? Int ?: 0
    val subtype = event["SUBTYPE"] as? String ?: ""
    val playlistId = event["PLAYLIST"] as? Int ?: 0
    val workId = event["WORKID"] as? Int ?: 0
    val schnitt = event["SCHNITT"] as? Int ?: 0
    val pici = event["PICI"] as? Int ?: 0
    val sid = event["SID"] as? Int ?: 0
    // Logs on each composition of the row, not only on a click.
    Log.d("CalendarClick", "type=$type playlistId=$playlistId workId=$workId sid=$sid titel=$titel")

    // Only types 1 and 2 enable the two click areas below. Other types show their row with no
    // click action.
    val isPlayable = type == 1 || type == 2

    // Klick-Aktionen je nach Typ
    val rowClick: () -> Unit = {
        when {
            (type == 1 || type == 2) && playlistId > 0 -> {
                // A playlist id takes precedence over a work id. When both are above 0, the
                // playlist opens and starts playing, and workId is not used.
                navigateToPlayItems(navController, playlistId, sid, audioViewModel, pici, titel)
            }
            (type == 1 || type == 2) && workId > 0 -> {
                // Direkt abspielen
                navigateToAudioPlayer(navController, sid, audioViewModel, workId, pici)
            }
            else -> {} // nichts
        }
    }

    // For playable types, a tap on the title column opens the bottom sheet in CalendarTabContent
    // through onContentClick, instead of starting playback.
    val detailClick: () -> Unit = {
        when {
            (type == 1 || type == 2) -> {
                onContentClick(event)
            }
            else -> {}
        }
    }

    // Icon-Farbe und -Symbol je nach Typ
    val (iconRes, iconColor) = when {
        // Subtype is checked before type, so a MORNING or EVENING event gets the sun or moon icon
        // whatever its type.
        subtype == "MORNING" -> Pair(R.drawable.outline_sunny_24, gold.copy(alpha = 0.8f))
        subtype == "EVENING" -> Pair(R.drawable.outline_bedtime_24, gold.copy(alpha = 0.8f))
        type == 1 -> Pair(android.R.drawable.ic_media_play, gold.copy(alpha = 0.8f))
        type == 2 -> Pair(android.R.drawable.ic_media_play, gold.copy(alpha = 0.8f))
        // For type 3 the circle behind the icon is transparent and the icon is tinted gray, as set
        // below.
        type == 3 -> Pair(android.R.drawable.ic_dialog_alert, Color.Gray)
        type == 8 -> Pair(android.R.drawable.ic_menu_call, Color(0xFFD4B483))
        type == 10 -> Pair(android.R.drawable.ic_menu_my_calendar, Color(0xFFD4B483))
        else -> Pair(android.R.drawable.ic_menu_agenda, gold)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // ── Spalte 1: Uhrzeit ──
        Column(
            modifier = Modifier.width(60.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = eventVon,
                color = gold,
                fontSize = 13.sp,
                fontFamily = OpenSans,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.End
            )
        }

        // ── Spalte 2: Kreis + Linie ──
        Column(
            modifier = Modifier.width(80.dp).padding(horizontal = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The circle is the playback target: it runs rowClick, while the title column runs
            // detailClick.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(
                        color = if (type == 3) Color.Transparent else iconColor,
                        shape = CircleShape
                    ).clickable(enabled = isPlayable, onClick = rowClick),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (type == 3) Color.Gray else schwarz1
                )
            }
            // Verbindungslinie (ausser letztes Element)
            if (!isLast) {
                // The line is centred in a 2 dp canvas at x = 1 dp and spans its full 40 dp
                // height. isLast defaults to false, so the line is drawn unless a caller passes
                // true.
                Canvas(
                    modifier = Modifier
                        .width(2.dp)
                        .height(40.dp)
                ) {
                    drawLine(
                        color = schwarz4,
                        start = androidx.compose.ui.geometry.Offset(1.dp.toPx(), 0f),
                        end = androidx.compose.ui.geometry.Offset(1.dp.toPx(),
                            size.height),
                        strokeWidth = 2.dp.toPx()
                    )
                }
            }
        }

        // ── Spalte 3: Titel & Details ──
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp)
                .clickable(enabled = isPlayable, onClick = detailClick),
            horizontalAlignment = Alignment.Start
        ) {
            // Type 0 is also what a missing or wrongly typed TYPE becomes, so such events show
            // only their title.
            when {
                type == 0 -> {
                    // Nur Titel
                    Text(
                        text = titel,
                        color = gold.copy(alpha = 0.85f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = OpenSans
                    )
                }

                type == 1 || type == 2 -> {
                    // Play-Zeile
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(containerColor = schwarz2),
                        border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            Text(
                                text = timeLabel,
                                color = gold.copy(alpha = 0.6f),
                                fontSize = 11.sp
                            )
                            Spacer(Modifier.height(3.dp))
                            Text(
                                text = titel,
                                color = gold,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = OpenSans
                            )
                            Spacer(Modifier.height(6.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(android.R.drawable.ic_media_play),
                                    contentDescription = null,
                                    modifier = Modifier.size(14.dp),
                                    tint = gold
                                )
                                Spacer(Modifier.width(6.dp))
                                // A positive SCHNITT adds a count, for example 12 gives "12 Tracks
                                // . Play". A value of 0 or less gives just "Play".
                                Text(
                                    if (schnitt > 0) "$schnitt Tracks . Play" else "Play",
                                    color = gold,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }

                type == 3 -> {
                    // Überschneidende Termine
                    Text(
                        text = "Termine überschneiden sich",
                        color = Color.Red.copy(alpha = 0.7f),
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        fontFamily = OpenSans
                    )
                }

                // Types 8 and 10 draw the same card; they differ only in the icon chosen above.
                type == 8 -> {
                    // Termin-Karte mit Rahmen
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(containerColor = schwarz2),
                        border = BorderStroke(0.5.dp, Color(0xFFD4B483).copy(alpha = 0.5f))
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            Text(
                                text = timeLabel,
                                color = Color(0xFFD4B483).copy(alpha = 0.7f),
                                fontSize = 11.sp
                            )
                            Spacer(Modifier.height(3.dp))
                            Text(
                                text = titel,
                                color = gold,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = OpenSans
                            )
                        }
                    }
                }

                type == 10 -> {
                    // Vereinbarter Termin Hervorgehoben
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(containerColor = schwarz2),
                        border = BorderStroke(0.5.dp, Color(0xFFD4B483).copy(alpha = 0.5f))
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            Text(
                                text = timeLabel,
                                color = Color(0xFFD4B483).copy(alpha = 0.7f),
                                fontSize = 11.sp
                            )
                            Spacer(Modifier.height(3.dp))
                            Text(
                                text = titel,
                                color = gold,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = OpenSans
                            )
                        }
                    }
                }

                else -> {
                    Text(
                        text = titel,
                        color = gold.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                        fontFamily = OpenSans
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
        }
    }
}

fun ignoreMap(parts: Map<*, *>) { /* no-op */ }

fun navigateToPlayItems(
    navController: NavController,
    playItemsID: Int,
    sessionID: Int,
    baseVM: AudioViewModel,
    position: Int,
    favID: String
) {
    // A sessionID of zero or below counts as unset, so the view model's current session is used
    // instead. For example, sessionID 0 with currentSessionID 7 navigates with 7.
    val sid = if (sessionID > 0) sessionID else baseVM.currentSessionID
    // The event title is passed as favID, and the SCHNITT-independent PICI value as position.
    navController.navigate(Screen.PlayItems.pass(playItemsID, sid, position, favID, true))
}

fun navigateToAudioPlayer(
    navController: NavController,
    sessionID: Int,
    baseVM: AudioViewModel,
    trackID: Int,
    position: Int
) {
    // Same fallback as navigateToPlayItems: a non-positive sessionID is replaced by
    // baseVM.currentSessionID before building the route.
    val sid = if (sessionID > 0) sessionID else baseVM.currentSessionID
    // The route order is session, position, track, which differs from this function's parameter
    // order (session, trackID, position).
    navController.navigate(Screen.AudioPlayer.pass(sid, position, trackID))
}

fun emptyAction() { /* no-op */ }

fun mapCallback(block: (Map<*, *>) -> Unit, parts: Map<*, *>) { block(parts) }

fun invokeAction(action: () -> Unit) { action() }

fun DrawScope.dashedDivider() {
    // Draws a vertical line at the horizontal centre, with 6 px dashes and 6 px gaps at 2 px
    // width.
    drawLine(
        color = Color.White.copy(alpha = 0.30f),
        start = Offset(size.width / 2f, 0f),
        end = Offset(size.width / 2f, size.height),
        strokeWidth = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
    )
}

@Composable
fun ColumnScope.overlapCardContent(
    typeText: String,
    avail: String,
    overlapCount: Int
) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = typeText,
            color = gold,
            fontSize = 12.sp,
            fontFamily = OpenSans
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = avail,
            color = gold.copy(alpha = 0.85f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = OpenSans
        )
        // The overlap warning is shown only for a count above 0. Zero or a negative count shows
        // the two lines alone.
        if (overlapCount > 0) {
            Spacer(Modifier.height(3.dp))
            Text(
                text = "Termine überschneiden sich",
                color = Color.Red.copy(alpha = 0.8f),
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
                fontFamily = OpenSans
            )
        }
    }
}

@Composable
fun ColumnScope.eventCardContent(
    dateOfDay: String,
    time: String
) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            text = dateOfDay,
            color = Color(0xFFD4B483),
            fontSize = 12.sp,
            fontFamily = OpenSans
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = time,
            color = gold.copy(alpha = 0.85f),
            fontSize = 14.sp,
            fontFamily = OpenSans
        )
    }
}

@Composable
fun WeekStrip(
    weekStart: LocalDate,
    selectedDate: LocalDate,
    onDateClick: (LocalDate) -> Unit
) {
    val realToday = LocalDate.now()
    // The initials are Monday first, which matches weekStart because weekStartForPage always
    // returns a Monday.
    val daysOfWeek = listOf("M", "D", "M", "D", "F", "S", "S")

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Days 0 to 6 cover the seven days starting at weekStart.
        for (i in 0..6) {
            val dayDate = weekStart.plusDays(i.toLong())
            val isSelected = dayDate == selectedDate
            val isToday = dayDate == realToday

            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onDateClick(dayDate) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = daysOfWeek[i],
                    fontSize = 12.sp,
                    color = Color.White.copy(alpha = 0.5f),
                    textAlign = TextAlign.Center,
                    fontFamily = OpenSans
                )
                Spacer(modifier = Modifier.height(4.dp))
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // Selected today gets a solid gold circle. Another selected day
                                // gets a faint gold one, and today alone gets no circle.
                                isSelected && isToday -> gold
                                isSelected -> gold.copy(alpha = 0.25f)
                                else -> Color.Transparent
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = dayDate.dayOfMonth.toString(),
                        fontSize = 16.sp,
                        fontWeight = if (isSelected || isToday) FontWeight.Bold else FontWeight.Normal,
                        color = when {
                            // These cases are checked in order: selected today is dark on gold,
                            // today alone is red, and another selected day is gold. Either flag
                            // makes the number bold.
                            isSelected && isToday -> schwarz1
                            isToday -> Color.Red
                            isSelected -> gold
                            else -> Color.White.copy(alpha = 0.75f)
                        },
                        textAlign = TextAlign.Center,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}

/**
 * Like the accessors above, assigning value makes every composable that read this state recompose.
 */
private fun setSelectedDate(mutableState: MutableState<LocalDate>, value: LocalDate) {
    mutableState.value = value
}

private fun setEvents(mutableState: MutableState<List<Map<String, Any>>>, value: List<Map<String, Any>>) {
    mutableState.value = value
}

private fun setSelectedEvent(mutableState: MutableState<Map<String, Any>?>, value: Map<String, Any>?) {
    mutableState.value = value
}

private fun initialPage(): Int = 1000

private fun identity(i: Int): Int = i
private fun negate(i: Int): Int = -i
