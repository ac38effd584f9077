/*
 * Compose screen for editing a calendar event. A LaunchedEffect reads the row on the IO
 * dispatcher, copies the title, start time and event length into remembered state, and then clears
 * the loading flag so that the form replaces the spinner. The start time can be changed in two
 * ways: the two drum columns, or a text dialog that accepts only HH:MM with hour 0 to 23 and
 * minute 0 to 59. Both paths write the same two state holders. The end time is never kept in
 * state; it is recomputed from start plus length on each recomposition, so moving the start keeps
 * the length and shifts the end along.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits one stored event. It shows a spinner until the row for eventId has been read, then shows
 * the form. The save button writes the title and the start and end time through
 * updateCalendarEventAndNavigate.
 */
@Composable
fun UpdateCalendarEventScreen(navController: NavController, audioViewModel: AudioViewModel, eventId: Int, selectedDate: LocalDate) {

    val context = LocalContext.current
    // The manager is created once when the screen enters composition and reused across
    // recompositions, rather than being rebuilt on every state change.
    val manager  = remember { DatabaseManager(context) }
    // This scope is tied to this composition and is used only by the save button to start the
    // write off the main thread.
    val coroutineScope = rememberCoroutineScope()

    // Starts true and is set false only after the load effect finishes, even when no row was
    // found, so the spinner cannot stay up forever on a missing event.
    val isLoading = remember { mutableStateOf(true) }

    val titel = remember { mutableStateOf("") }
    // The current clock time is only a fallback. It stays visible only if the load finds no row,
    // because otherwise the stored EVVONHOUR and EVVONMINUTE overwrite it.
    val selectedHour = remember { mutableStateOf(LocalTime.now().hour) }
    val selectedMinute = remember { mutableStateOf(LocalTime.now().minute) }
    // Starts at 0 and stays 0 when the row has no EVBIS in H:M form. In that case the displayed
    // end equals the start.
    val seconds = remember { mutableStateOf(0) }

    var pid by remember { mutableStateOf(0) }
    var wid by remember { mutableStateOf(0) }

    // The values 0 to 59 sit at the indices 0 to 59, so a list index and a minute value are the
    // same number. The minute drum relies on this when it converts between the two.
    val items: List<Int> = (0..59).toList()

    // The end time is derived on each recomposition. seconds holds the event's length in minutes.
    // For example, 23:50 with seconds = 15 gives 1445, so the end is 00:05 because the hour wraps
    // through % 24.
    val totalMinutes = (selectedHour.value * 60) + selectedMinute.value + seconds.value
    val endHour = (totalMinutes / 60) % 24
    val endMinute = totalMinutes % 60

    val showTimeDialog = remember { mutableStateOf(false) }
    val timeText = remember { mutableStateOf("") }
    val manualEntryError = remember { mutableStateOf(false) }

    // Keyed on eventId, so the load runs once per event id. If the id changed while the screen is
    // shown, the load would run again and overwrite any unsaved edits in the form.
    LaunchedEffect(eventId) {
        val raw = withContext(Dispatchers.IO) {
            loadRawEvent(manager, eventId)
        }
        // Only the first row is used. With an empty result the title stays empty and the time
        // keeps the clock defaults.
        raw.firstOrNull()?.let { r ->
            titel.value = r["TITEL"] as? String ?: ""
            // The start hour and minute are expected as strings. A missing, non-string or
            // non-numeric value becomes 0, so a damaged row opens at 00:00 rather than failing.
            selectedHour.value   = (r["EVVONHOUR"] as? String)?.toIntOrNull()   ?: 0
            selectedMinute.value = (r["EVVONMINUTE"] as? String)?.toIntOrNull() ?: 0
            // PLAYLIST and WORKID must already be Int. Any other type becomes 0.
            // The stored length (EVBIS minus EVVON, in minutes) keeps the end time after the start.
            val bis = (r["EVBIS"] as? String ?: "").split(":").mapNotNull { it.toIntOrNull() }
            // Worked example: EVVON 23:50 and EVBIS 00:05 give 0*60+5 - 23*60 - 50 + 1440 = 15,
            // and 15 % 1440 = 15 minutes. Equal start and end give 0. The +1440 keeps the
            // difference non-negative before the modulo.
            if (bis.size == 2) seconds.value = (bis[0] * 60 + bis[1] - selectedHour.value * 60 - selectedMinute.value + 1440) % 1440
            pid = r["PLAYLIST"] as? Int ?: 0
            wid = r["WORKID"]   as? Int ?: 0
        }
        isLoading.value = false
    }

    if (showTimeDialog.value) {

        // Closing the dialog in any way also clears the error flag, so the next opening starts
        // without a red border. The typed text is not cleared here, but it is reseeded when the
        // dialog is opened again.
        AlertDialog(
            onDismissRequest = {
                showTimeDialog.value = false
                manualEntryError.value = false
            },

            modifier = Modifier
                .border(0.5.dp, rahm, RoundedCornerShape(16.dp)),

            containerColor = schwarz1,

            shape = RoundedCornerShape(16.dp),

            confirmButton = {

                TextButton(
                    onClick = {

                        val trimmed = timeText.value.trim()

                        val parts = trimmed.split(":")

                        if (parts.size == 2) {

                            // toIntOrNull turns a non-numeric part into null, and the check below
                            // rejects null. For example, "7:30" gives 7 and 30 and is accepted,
                            // while "7:3x" gives null for the minute and is rejected.
                            val h = parts[0].toIntOrNull()
                            val m = parts[1].toIntOrNull()

                            // Only a valid time replaces the start and closes the dialog. For
                            // example, "24:00" or "07:60" sets the error flag and leaves the
                            // dialog open with the old start time.
                            if (h != null && m != null && h in 0..23 && m in 0..59) {

                                selectedHour.value = h
                                selectedMinute.value = m
                                showTimeDialog.value = false
                                manualEntryError.value = false
                            } else {

                                // The dialog stays open so the user can correct the entry in
                                // place.
                                manualEntryError.value = true
                            }
                        } else {

                            // Any input that does not split into exactly two parts ends here, for
                            // example "0730" or "07:30:00".
                            manualEntryError.value = true
                        }
                    }
                ) { Text("OK") }
            },

            dismissButton = {

                TextButton(
                    onClick = {

                        showTimeDialog.value = false
                        manualEntryError.value = false
                    }
                ) { Text("Abbrechen") }
            },

            title = { Text("Uhrzeit eingeben") },

            text = {

                Column {

                    // Every keystroke clears the error flag, so the red border and hint disappear
                    // as soon as the user starts correcting.
                    OutlinedTextField(
                        value = timeText.value,
                        onValueChange = {

                            timeText.value = it
                            manualEntryError.value = false
                        },

                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("HH:MM") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        isError = manualEntryError.value,
                        singleLine = true,

                        colors = OutlinedTextFieldDefaults.colors(

                            focusedTextColor        = gold,
                            unfocusedTextColor      = gold,
                            focusedContainerColor   = schwarz2,
                            unfocusedContainerColor = schwarz2,
                            cursorColor             = gold,
                            focusedBorderColor      = if (manualEntryError.value) Color.Red else rahm,
                            unfocusedBorderColor    = if (manualEntryError.value) Color.Red else rahm.copy(0.5f),
                        ),

                        shape = RoundedCornerShape(10.dp)
                    )

                    // The format hint is composed only while the error flag is set, which is from
                    // a rejected OK press until the next edit or dismissal.
                    if (manualEntryError.value) {
                        Text(
                            text = "Bitte im Format HH:MM eingeben (z.B. 07:30)",

                            color = Color.Red,

                            fontSize = 12.sp,
                            fontFamily = OpenSans,

                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                }
            }
        )

    }

    // Returning early skips the whole form while the load is running. The dialog above cannot be
    // open at this point, because its only trigger is the time box inside the form.
    if (isLoading.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(schwarz1),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator(color = gold) }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(schwarz1),
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(Modifier.height(51.dp))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),

            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(R.drawable.mfixxlogo),
                contentDescription = "Logo",
                modifier = Modifier
                    .size(width = 120.dp, height = 36.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Fit
            )

            // Goes back without writing anything. Edits live only in remembered state, so they are
            // lost when the screen leaves composition.
            IconButton(
                onClick = { navController.navigateUp() },
                modifier = Modifier.size(44.dp)
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_my_calendar),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = gold)
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),

            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            Box(
                modifier = Modifier
                    .size(44.dp)
                    .border(1.5.dp, gold, CircleShape),

                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(android.R.drawable.ic_menu_my_calendar),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = gold
                )
            }

            Spacer(Modifier.width(10.dp))

            Text(
                text = "Termin bearbeiten",
                color = gold,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }

        // weight(1f) gives this scrolling column all height left over by the header and the save
        // box. This keeps the save button pinned at the bottom while the form scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp)
        ) {
            Spacer(Modifier.height(12.dp))

            // The title is held as typed, with no trimming or length check on this screen. An
            // empty title is passed to the save as it is.
            OutlinedTextField(

                value = titel.value,
                onValueChange = {

                    titel.value = it
                },

                modifier = Modifier.fillMaxWidth(),

                placeholder = { Text("Titel") },

                singleLine = true,

                colors = OutlinedTextFieldDefaults.colors(

                    focusedTextColor = gold,
                    unfocusedTextColor = gold,
                    focusedContainerColor = schwarz2,
                    unfocusedContainerColor = schwarz2,
                    cursorColor = gold,
                    focusedBorderColor = rahm,
                    unfocusedBorderColor = rahm.copy(0.5f)
                ),

                shape = RoundedCornerShape(10.dp)
            )

            Spacer(Modifier.height(28.dp))

            SectionLabel("WANN?")

            Spacer(Modifier.height(8.dp))

            Box(

                modifier = Modifier
                    .fillMaxWidth()
                    .background(schwarz2, RoundedCornerShape(10.dp))
                    .border(0.5.dp, rahm.copy(0.5f), RoundedCornerShape(10.dp))
                    .padding(8.dp),
                contentAlignment = Alignment.TopStart
            ) {

                Column(modifier = Modifier
                    .fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {

                    Row(
                        modifier              = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment     = Alignment.CenterVertically
                    ) {

                        // The hour list is 0 to 23, so each index equals its hour value. That is
                        // why the stored hour can be passed as the selection, and the callback
                        // value can be stored without any mapping.
                        DrumColumn(
                            items = (0..23).toList(),
                            selected = selectedHour.value,
                            format = { "%02d".format(it) },
                            onSelect = { selectedHour.value = it }
                        )

                        Text(

                            text      = ":",

                            modifier  = Modifier.padding(horizontal = 8.dp),

                            color = gold,

                            fontSize = 22.sp,

                            fontWeight = FontWeight.Bold)

                        // indexOfFirst finds the first entry not below the current minute, which
                        // is the minute itself for 0 to 59. If a loaded minute were above 59, the
                        // result -1 is raised to 0. The callback value is used as an index into
                        // items, and an out-of-range index falls back to minute 0.
                        DrumColumn(

                            items = items,

                            selected = items.indexOfFirst { it >= selectedMinute.value }.coerceAtLeast(0),

                            format = { "%02d".format(it) },

                            onSelect = { selectedMinute.value = items.getOrElse(it) { 0 } }
                        )
                    }
                    Spacer(Modifier.height(8.dp))

                    // Tapping the time summary prefills the dialog with the current start,
                    // zero-padded with %02d. For example, 7:05 becomes "07:05", which the dialog
                    // accepts unchanged if OK is pressed.
                    Box(

                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                schwarz1,
                                RoundedCornerShape(8.dp)
                            )
                            .border(
                                0.5.dp,
                                gold.copy(0.4f),
                                RoundedCornerShape(8.dp)
                            )
                            .clickable {

                                timeText.value = "%02d:%02d".format(selectedHour.value, selectedMinute.value)
                                showTimeDialog.value = true
                            }
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Row(

                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            // Shows the start from state and the end derived above. For example, a
                            // start of 09:45 with a length of 30 gives "09:45 - 10:15 Uhr".
                            Text(

                                text = "%02d:%02d - %02d:%02d Uhr".format(selectedHour.value, selectedMinute.value, endHour, endMinute),

                                color = gold,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = OpenSans
                            )

                            Spacer(Modifier.width(8.dp))

                            Icon(

                                painter = painterResource(android.R.drawable.ic_menu_edit),
                                contentDescription = "Manuell eingeben",

                                modifier = Modifier.size(16.dp),
                                tint = gold.copy(0.6f)
                            )
                        }
                    }

                }
            }
            Spacer(Modifier.height(24.dp))
        }

        Box(
            modifier = Modifier

                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 60.dp, vertical = 12.dp),

            contentAlignment = Alignment.TopStart
        ) {
            // The save runs in a new coroutine on the IO dispatcher, so the database write does
            // not block the main thread. Navigation after the save is left to
            // updateCalendarEventAndNavigate.
            OutlinedButton(

                onClick = {
                    coroutineScope.launch(Dispatchers.IO) {

                        // endHour and endMinute are the plain values from the composition that
                        // built this click handler. The title and start time are passed as their
                        // state holders, so the save can read their current values.
                        updateCalendarEventAndNavigate(

                            endMinute, endHour, manager, eventId,
                            selectedHour, selectedMinute, titel, navController)
                    }
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(0.5.dp, rahm),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = gold,
                    containerColor = schwarz2) ) {
                Text("Speichern") }
        }
    }
}
