package com.mineren.ui.calendar

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.schwarz2
import com.mineren.ui.schwarz4
import com.mineren.ui.tools.OpenSans

@Composable
fun DayEventRow(
    event: Map<String, Any?>,
    isLast: Boolean = false,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onContentClick: (Map<String, Any?>) -> Unit = {}
) {
    // Each field falls back to "" or 0 when the key is missing or null, or when it holds another
    // type. For example, `as? Int` gives 0 for a Long, so such a row counts as having no playlist
    // or work.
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
    // This runs on every recomposition of the row, not only on clicks.
    Log.d("CalendarClick", "type=$type playlistId=$playlistId workId=$workId sid=$sid titel=$titel")

    // Only types 1 and 2 enable the two tap targets, so the circle and the detail column ignore
    // taps for every other type. rowClick's empty branch is then reached only when a playable row
    // has neither id above 0.
    val isPlayable = type == 1 || type == 2

    // Klick-Aktionen je nach Typ
    val rowClick: () -> Unit = {
        when {
            (type == 1 || type == 2) && playlistId > 0 -> {
                // A playlist id takes precedence over a work id. When both are above 0, the
                // playlist is loaded with sid as the selected work, and workId is not used.
                audioViewModel.loadAndPlayFromPlaylist(
                    playlistId = playlistId,

                    workAuswahl = sid
                )
                // Only the playlist branch navigates, so a single-work row starts playback without
                // leaving the calendar. pici and titel go into the route query unchanged.
                // launchSingleTop stops a repeated tap from stacking a second progress screen when
                // one is already on top.
                navController.navigate("progress?tab=0&pici=$pici&bessl=$titel") {
                    launchSingleTop = true
                }
            }
            (type == 1 || type == 2) && workId > 0 -> {
                // Direkt abspielen
                audioViewModel.playSingleWork(workId, pici, "")
            }
            else -> {} // nichts
        }
    }

    // Hands the whole raw map to the caller, not the parsed fields, so the caller must do its own
    // key lookups and casts.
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
        // Subtype is tested before type, so MORNING and EVENING rows get the sun or moon icon
        // whatever their type, including 3, 8 and 10.
        subtype == "MORNING" -> Pair(R.drawable.outline_sunny_24, gold.copy(alpha = 0.8f))
        subtype == "EVENING" -> Pair(R.drawable.outline_bedtime_24, gold.copy(alpha = 0.8f))
        type == 1 -> Pair(android.R.drawable.ic_media_play, gold.copy(alpha = 0.8f))
        type == 2 -> Pair(android.R.drawable.ic_media_play, gold.copy(alpha = 0.8f))
        type == 3 -> Pair(android.R.drawable.ic_dialog_alert, Color.Gray)
        type == 8 -> Pair(android.R.drawable.ic_menu_call, Color(0xFFD4B483))
        type == 10 -> Pair(android.R.drawable.ic_menu_my_calendar, Color(0xFFD4B483))
        else -> Pair(android.R.drawable.ic_menu_agenda, gold)
    }

    // Fixed widths keep rows aligned: a 60dp time column, then an 80dp column whose 10dp side
    // padding leaves 60dp for the 40dp circle. The text column takes the remaining width.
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
            // Type 3 is drawn as a bare gray icon with no filled circle, so its iconColor never
            // reaches the background.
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
                // The 40dp line below each circle joins it to the next row's circle; the last row
                // omits it so the timeline ends at its circle.
                Canvas(
                    modifier = Modifier
                        .width(2.dp)
                        .height(40.dp)
                ) {
                    // x = 1dp is the centre of the 2dp canvas, so the 2dp stroke fills its whole
                    // width from top to bottom.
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
            // Types 1 and 2 share one card, and types 8 and 10 render identical cards. Only the
            // icon tells 8 from 10, and not even that when a subtype overrides it.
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
                                // For example, schnitt 5 gives "5 Tracks . Play", while 0 or a
                                // missing value gives just "Play".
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
