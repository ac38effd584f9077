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

@Composable
fun CalendarTabContent(
    navController: NavController,
    audioViewModel: AudioViewModel,
) {
    val ctx = LocalContext.current
    // remember keeps one DatabaseManager for as long as this tab stays composed, instead of one
    // per recomposition.
    val db = remember { DatabaseManager(ctx) }
    val scope = rememberCoroutineScope()

    // The date is kept in audioViewModel as an ISO string, which is what LocalDate.toString writes
    // and LocalDate.parse reads, so the tab reopens on the last chosen day. An empty string means
    // today.
    var selectedDate by remember {
        mutableStateOf(
            if (audioViewModel.calendarSelectedDate.isNotEmpty())
                LocalDate.parse(audioViewModel.calendarSelectedDate)
            else
                LocalDate.now()
        )
    }
    var direction by remember { mutableStateOf(1) }

    // Writes every change back to the view model, including changes made by the week clamp below.
    LaunchedEffect(selectedDate) {
        audioViewModel.calendarSelectedDate = selectedDate.toString()
    }

    // Events and the loading flag live only in this composition, so they start empty on every
    // return to the tab and are refilled by the load effects.
    val allEvents = remember { mutableStateOf(listOf<Map<String, Any>>()) }
    val isLoading = remember { mutableStateOf(false) }

    var selectedEventForSheet by remember { mutableStateOf<Map<String, Any>?>(null) }
    var showBottomSheet by remember { mutableStateOf(false) }

    // weekStartForPage and calendarPageContent both get startPage, so they must agree on which
    // week each page shows.
    val startPage = 500
    val pagerState = rememberPagerState(initialPage = startPage, pageCount = { calendarPageCount() })
    // This is recomputed on every recomposition from the current page, so it always matches the
    // week on screen.
    val weekStart = weekStartForPage(startPage, pagerState.currentPage)
    val weekEnd = weekStart.plusDays(6)

    // Load events for selected day
    LaunchedEffect(Unit) {
        checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
    }

    // Auto-switch week
    LaunchedEffect(pagerState.currentPage) {
        // Keeps the selected day inside the visible week after a swipe. The new date also triggers
        // the sync and reload effects keyed on selectedDate.
        if (selectedDate < weekStart) selectedDate = weekStart
        else if (selectedDate > weekEnd) selectedDate = weekEnd
    }

    // Reload when selectedDate changes
    LaunchedEffect(selectedDate) {
        checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
    }

    // Reload on refreshCalendar signal
    val backStackEntry = navController.currentBackStackEntry
    // Another screen sets "refreshCalendar" to true on this entry's savedStateHandle to ask for a
    // reload.
    val refreshSignal = backStackEntry?.savedStateHandle?.getStateFlow("refreshCalendar", false)?.collectAsState()
    LaunchedEffect(refreshSignal?.value) {
        if (refreshSignal?.value == true) {
            checkDayInit(scope, isLoading, db, audioViewModel, allEvents, selectedDate)
            // Resetting to false lets the next true count as a new value for the effect key.
            // Without it, a later refresh request would not trigger a reload.
            navController.currentBackStackEntry?.savedStateHandle?.set("refreshCalendar", false)
        }
    }

    // German full weekday, day without a leading zero, full month name and four-digit year.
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

            // The slide side comes from direction as it stands when selectedDate changes. Callers
            // set both through the lambdas passed in.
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
            contentColor = schwarz1
        ) { Icon(Icons.Default.Add, contentDescription = null) }

        // Bottom sheet
        if (showBottomSheet && selectedEventForSheet != null) {
            // The non-null check above guards the !!. After a deletion, calendarSheetAction
            // reloads the events for selectedDate.
            CalendarEventBottomSheet(
                event = selectedEventForSheet!!,
                selectedDate = selectedDate,
                navController = navController,
                audioViewModel = audioViewModel,
                dismiss = { dismissSheet(showBottomSheet, { showBottomSheet = it } ) },
                onEventDeleted = {
                    calendarSheetAction(
                        scope, db, allEvents, audioViewModel,
                        selectedDate, isLoading
                    )
                }
            )
        }
    }
}
