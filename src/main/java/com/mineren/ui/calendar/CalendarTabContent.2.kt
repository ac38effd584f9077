package com.mineren.ui.calendar

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.tools.DatabaseManager
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    scope.launch {
        // The flag is set on the scope's dispatcher before work moves to IO. loadDayEvents clears
        // it.
        setLoading(isLoadingState, true)
        withContext(Dispatchers.IO) {
            loadDayEvents(date, databaseManager, audioViewModel, dayEventsState, isLoadingState)
        }
    }
}

private fun weekStartForPage(
    centerPage: Int,
    page: Int
): LocalDate {
    val today = LocalDate.now()
    // ISO day-of-week runs Monday=1 to Sunday=7, so this steps back to Monday. A Thursday (4) goes
    // back 3 days.
    val currentWeekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
    // Pages are counted in weeks from centerPage. Page centerPage+2 starts two weeks after the
    // current Monday, and centerPage-1 starts one week before it.
    return currentWeekStart.plusWeeks((page - centerPage).toLong())
}

@Composable
private fun weekStripPage(
    centerPage: Int,
    selectedDateState: MutableState<LocalDate>,
    pageOffsetState: MutableState<Int>,
    pagerScope: PagerScope,
    page: Int
) {
    val weekStart = weekStartForPage(centerPage, page)
    WeekStrip(
        weekStart = weekStart,
        selectedDate = selectedDate(selectedDateState),
        onDaySelected = remember {
            { date: LocalDate ->
                setPageOffset(pageOffsetState, if (date > selectedDate(selectedDateState)) 1 else -1)
                // The offset is set before the date so the slide transition reads the right
                // direction. Picking the same or an earlier date gives -1.
                selectedDateState.value = date
            }
        }
    )
}

private fun pageTransition(
    pageOffsetState: MutableState<Int>,
    animatedContentScope: AnimatedContentTransitionScope<*>
): ContentTransform = if (pageOffset(pageOffsetState) > 0) {
    // With a positive offset, new content enters from the right at full width and old content
    // leaves to the left. Zero or negative offsets slide the other way.
    slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
} else {
    slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
}

private fun goToNextDay(
    date: LocalDate,
    scope: CoroutineScope,
    pageOffsetState: MutableState<Int>,
    selectedDateState: MutableState<LocalDate>,
    pagerState: PagerState
) {
    // Set before the date changes so the transition slides forward.
    setPageOffset(pageOffsetState, 1)
    val next = selectedDate(selectedDateState).plusDays(1)
    selectedDateState.value = next
    // The week pager moves one page only when the new day passes [date]. Otherwise only the
    // selected day changes.
    if (next > date) {
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
    }
}

private fun goToPrevDay(
    date: LocalDate,
    scope: CoroutineScope,
    pageOffsetState: MutableState<Int>,
    selectedDateState: MutableState<LocalDate>,
    pagerState: PagerState
) {
    // Set before the date changes so the transition slides backward.
    setPageOffset(pageOffsetState, -1)
    val prev = selectedDate(selectedDateState).minusDays(1)
    selectedDateState.value = prev
    if (prev < date) {
        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
    }
}

@Composable
private fun dayPageContent(
    navController: NavController,
    audioViewModel: AudioViewModel,
    date: LocalDate,
    scope: CoroutineScope,
    pagerState: PagerState,
    selectedDate: LocalDate,
    isLoadingState: MutableState<Boolean>,
    dayEventsState: MutableState<List<Map<String, Any>>>,
    pageOffsetState: MutableState<Int>,
    selectedDateState: MutableState<LocalDate>,
    selectedEventState: MutableState<Map<String, Any>?>,
    dialogOpenState: MutableState<Boolean>,
    animatedContentScope: AnimatedContentScope,
    targetDate: LocalDate
) {
    if (isLoading(isLoadingState)) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(32.dp), color = gold)
        }
    } else {
        // The remember keys rebuild each callback when the captured dates, scope or pager change.
        // The state holders are read only when a callback runs.
        DayTimeline(
            events = dayEvents(dayEventsState),
            navController = navController,
            audioViewModel = audioViewModel,
            onPrevDay = remember(date, scope, pagerState) {
                { goToPrevDay(date, scope, pageOffsetState, selectedDateState, pagerState) }
            },
            onNextDay = remember(selectedDate, scope, pagerState) {
                { goToNextDay(selectedDate, scope, pageOffsetState, selectedDateState, pagerState) }
            },
            onEventSelected = remember {
                { event: Map<String, Any> ->
                    selectedEventState.value = event
                    setDialogOpen(dialogOpenState, true)
                }
            }
        )
    }
}

/** Builds the event entries for [date] from the database, publishes them to [dayEventsState]
 *  and clears the loading flag. */
private fun loadDayEvents(
    date: LocalDate,
    databaseManager: DatabaseManager,
    audioViewModel: AudioViewModel,
    dayEventsState: MutableState<List<Map<String, Any>>>,
    isLoadingState: MutableState<Boolean>
) {
    // Archived items never produce entries. This applies to both day items and playlist members.
    val items = databaseManager.loadItemsForDate(date).filter { !it.isArchived }
    val favPlaylistsName = databaseManager.favPlaylistsName
    val favPlaylistsBackground = databaseManager.favPlaylistsBackground
    val flow = audioViewModel.getItemsFlow().value
    val newEntries = mutableListOf<Map<String, Any>>()

    items.forEach { item ->
        val playlistName = item.playlistName
        if (!playlistName.isNullOrBlank()) {
            val playable = databaseManager.loadPlaylistDataItems(item.id).filter { !it.isArchived }
            // The favourites playlist is expanded into one entry per playable member. Any other
            // playlist collapses into a single entry.
            if (playlistName == favPlaylistsName) {
                playable.forEach { pi ->
                    val category = pi.category
                    // Members whose category is "Message" are dropped. A null category is kept.
                    if (category?.equals("Message", ignoreCase = true) != true) {
                        // Each entry encodes only its own member. The subplaylist flag is true
                        // when any sibling member has category "Playlist".
                        newEntries.add(mapOf(
                            "item" to pi,
                            "type" to EventType.PLAYLIST_ITEM,
                            "displayName" to when {
                                // A blank member name falls back to the playlist name.
                                // "Audio-short" members get a "(65%)" suffix.
                                pi.name.isBlank() -> playlistName
                                category?.equals("Audio-short", ignoreCase = true) == true -> "${pi.name} (65%)"
                                else -> pi.name
                            },
                            "background" to favPlaylistsBackground,
                            "elementsKey" to encodePlaylistElements(listOf(pi)),
                            "parentPlaylistId" to item.id,
                            "parentPlaylistHasSubplaylists" to playable.any { p -> p.category.equals("Playlist", ignoreCase = true) }
                        ))
                    }
                }
            } else {
                // The first member whose background is not the literal "none" wins. If there is
                // none, the favourites background is used.
                val nestedPlaylistBackground =
                    playable.firstOrNull { p -> p.background != "none" }?.background ?: favPlaylistsBackground
                newEntries.add(mapOf(
                    "item" to item,
                    "type" to EventType.PLAYLIST_ITEM,
                    "displayName" to playlistName,
                    "background" to nestedPlaylistBackground
                ))
            }
        } else {
            // Items without a playlist name become experiences. The video lookup uses the items
            // flow snapshot taken once before the loop.
            val videoKey = audioViewModel.findVideoKeyById(flow, item.id)
            newEntries.add(mapOf(
                "item" to item,
                "type" to EventType.EXPERIENCE,
                "hasVideo" to (audioViewModel.getAudioVideoLibrary()[videoKey] != null)
            ))
        }
    }
    // The list is published once, after it is complete, so a partial list is never shown.
    dayEventsState.value = newEntries
    setLoading(isLoadingState, false)
}
