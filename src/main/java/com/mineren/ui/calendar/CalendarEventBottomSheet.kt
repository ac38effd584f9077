/*
 * Shows one calendar event in a modal bottom sheet, with its date and time text, its title, and
 * two cards: one to delete it and one to edit it. Tapping the delete card sets a remembered flag
 * that opens a confirmation dialog. The dialog deletes the single event, or every event sharing
 * its SAMMELID, on the IO dispatcher, and then calls the caller's callbacks on the main thread.
 * The edit card closes the sheet and navigates to the update screen with the event ID and the
 * selected date. The caller decides whether the sheet is shown and hides it through onDismiss.
 */
package com.mineren.ui.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The event arrives as a loosely typed map, so every field is read by key with a safe cast and a
 * default. The caller keeps this sheet in composition until onDismiss asks it to stop.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarEventBottomSheet(
    event: Map<String, Any>,
    selectedDate: LocalDate,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onDismiss: () -> Unit,
    onDeleted: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one DatabaseManager for as long as the sheet stays in composition, instead of
    // building a new one on every recomposition.
    val manager = remember { DatabaseManager(context) }
    // Both delete buttons launch their work in this scope, and it is cancelled when the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()
    // A missing key, or a value stored as another type such as Long, fails the safe cast and
    // yields 0. That 0 is then used for both the delete calls and the edit route.
    val id = event["ID"] as? Int ?: 0
    val evvon = event["EVVON"] as? String ?: ""
    val titel = event["TITEL"] as? String ?: ""
    val workid = event["WORKID"] as? Int ?: 0
    val playlist = event["PLAYLIST"] as? Int ?: 0
    val playlength = event["PLAYLENGTH"] as? Int ?: 0
    val evrepid = event["EVREPID"] as? Int ?: 0
    // A value of 0 or below means the event belongs to no series, which hides the series button
    // and selects the single-event question text.
    val sammelId = event["SAMMELID"] as? Int ?: 0

    // The day and month are zero-padded to two digits and the year to four, so day 5, month 3 and
    // year 987 give "05.03.0987, " followed by the EVVON string.
    val formattedDate = "%02d.%02d.%04d, %s".format(
        selectedDate.dayOfMonth,
        selectedDate.monthValue,
        selectedDate.year,
        evvon
    )
    // Only the delete card sets this flag to true, and each dialog button sets it back to false
    // before doing anything else, so the dialog closes at once even while the deletion is still
    // running.
    var showDialog by remember { mutableStateOf(false) }

    // The dialog is composed next to the sheet rather than inside it, and it disappears as soon as
    // the flag is false again.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {

                    // Nur diesen Termin löschen
                    TextButton(
                        onClick = {
                            showDialog = false
                            scope.launch(Dispatchers.IO) {
                                // The scheduled notification is cancelled before the database row
                                // is removed, using the same ID.
                                cancelEventNotification(context, id)
                                manager.del_Event(id)
                                // The callbacks are switched back to the main thread because they
                                // change UI and navigation state. onDeleted runs before onDismiss,
                                // so the caller can refresh its list before the sheet is closed.
                                withContext(Dispatchers.Main) { onDeleted(); onDismiss() }
                            }
                        }
                    ) {
                        Text(
                            text = "Nur diesen Termin löschen",
                            color = Color.White.copy(alpha = 0.85f),
                            fontFamily = OpenSans
                        )
                    }

                    // Alle Termine dieser Serie löschen
                    // Wir nutzen sammelId als Identifikator der Serie
                    if (sammelId > 0) {
                        // This button is only offered for events with a positive SAMMELID, the
                        // same condition that chooses the dialog text below.
                        TextButton(
                            onClick = {
                                showDialog = false
                                scope.launch(Dispatchers.IO) {
                                    // Every alarm of the series is cancelled, then its rows are
                                    // deleted by sammelId.
                                    manager.openDatabase().rawQuery("SELECT ID FROM events WHERE SAMMELID = ?", arrayOf(sammelId.toString()))
                                        .use { c -> while (c.moveToNext()) cancelEventNotification(context, c.getInt(0)) }
                                    // The series rows are deleted only after the ID query above
                                    // has finished. Deleting them first would leave the query with
                                    // no rows, and the alarms of the series would stay scheduled.
                                    // The use block has already closed the cursor at this point.
                                    manager.deleteEventSerie(sammelId)
                                    withContext(Dispatchers.Main) { onDeleted(); onDismiss() }
                                }
                            }
                        ) {
                            Text(
                                text = "Alle Termine dieser Serie löschen",
                                color = Color.White.copy(alpha = 0.85f),
                                fontFamily = OpenSans
                            )
                        }
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }) {
                    // Cancel only clears the flag. The sheet stays open, and nothing is deleted or
                    // called back.
                    Text(
                        "Abbrechen",
                        color = Color.White.copy(alpha = 0.6f),
                        fontFamily = OpenSans
                    )
                }
            },
            title = {},
            text = {
                Text(
                    text = if (sammelId > 0)
                        "Nur diesen Termin löschen oder alle Termine dieser Serie?"
                    else
                        "Diesen Termin wirklich löschen?",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 15.sp,
                    fontFamily = OpenSans
                )
            },
            shape = RoundedCornerShape(16.dp),
            containerColor = schwarz1,
            modifier = Modifier.border(0.5.dp, rahm, RoundedCornerShape(16.dp))
        )

    }

    // Both a swipe or outside tap and the close button call the same onDismiss. dragHandle is
    // null, so the sheet has no handle at the top.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = schwarz1,
        dragHandle = null
    ) {
        // The bottom padding is applied after the horizontal padding, which adds space below the
        // two cards without changing the side margins.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
        ) {
            Spacer(modifier = Modifier.height(20.dp))

            // Header: Datum + Schließen
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = formattedDate,
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 15.sp,
                    fontFamily = OpenSans
                )
                // The gold circle border is drawn on the 36 dp button itself, while the icon
                // inside is 18 dp.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .size(36.dp)
                        .border(1.dp, gold, CircleShape)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Schließen",
                        tint = gold,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Titel
            Text(
                text = titel,
                modifier = Modifier.fillMaxWidth(),
                color = gold,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )

            Spacer(modifier = Modifier.height(16.dp))
            // The divider uses the frame colour at 30 percent opacity, so it stays fainter than
            // the 50 percent card borders below.
            Divider(thickness = 0.5.dp, color = rahm.copy(alpha = 0.3f))
            Spacer(modifier = Modifier.height(24.dp))

            // Löschen + Bearbeiten nebeneinander
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Tapping this card deletes nothing by itself. It only opens the confirmation
                // dialog, and the actual removal happens in one of the dialog's buttons.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .height(110.dp)
                        .clickable { showDialog = true },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = schwarz2),
                    border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(14.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The content description is null because the text label right below
                        // already names the action.
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = null,
                            tint = Color.Red.copy(alpha = 0.7f),
                            modifier = Modifier.size(32.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Termin löschen",
                            color = Color.Red.copy(alpha = 0.7f),
                            fontSize = 12.sp,
                            fontFamily = OpenSans
                        )
                    }
                }
                // Both cards get weight 1 inside the spaced row, so they split the width equally
                // around the 16 dp gap.
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .height(110.dp)
                        .clickable {
                        // The sheet is asked to close before navigating, so it is not left on top
                        // of the edit screen.
                        onDismiss()
                        // The route receives the event ID and the selected date as
                        // LocalDate.toString() produces it, which is the ISO year-month-day form.
                        navController.navigate(Screen.UpdateCalendarEvent.pass(id, selectedDate.toString()))},
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = schwarz2),
                    border = BorderStroke(0.5.dp, rahm.copy(alpha = 0.5f))
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(14.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The edit icon comes from a drawable resource rather than from the Icons
                        // set, so it is passed as a painter and tinted gold to match its label.
                        Icon(
                            painter = painterResource(id = R.drawable.editcalendar),
                            contentDescription = null,
                            tint = gold,
                            modifier = Modifier.size(32.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = "Termin bearbeiten",
                            color = gold,
                            fontSize = 12.sp,
                            fontFamily = OpenSans
                        )
                    }
                }
            }
        }
    }
}
