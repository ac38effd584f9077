/*
 * Renders a banner that counts down to the end of a seven-day period starting at the view model's
 * creDat, with a button that opens an in-app web page. CountdownBanner first uses lvl, creDat and
 * the onboarding flag to decide whether to render at all. It then turns creDat into an end
 * timestamp and keeps a remaining-time state, which a LaunchedEffect refreshes once per second
 * until it reaches zero. Each refresh recomposes the banner, which splits the remaining seconds
 * into days, hours, minutes and seconds and draws them with CountdownSegment, with
 * CountdownSeparator between them. The content fades out while isScrolling is true and is gone for
 * good once the time has run out.
 */
package com.mineren.ui.favoriten

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.mineren.ui.schwarz1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.tools.OpenSans

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

/**
 * Emits nothing when the banner should not show, while onboardingDialogActive is true, or once the
 * countdown has expired.
 */
@Composable
fun CountdownBanner(
    audioViewModel: AudioViewModel,
    navController: NavController,
    isScrolling: Boolean,
    onboardingDialogActive: Boolean = false // Argument für das Onboarding-Popup
) {
    // Kept in locals so they can serve as remember keys; a change in either recomputes shouldShow,
    // and a change in creDat also recomputes the end time.
    val lvl = audioViewModel.lvl
    val creDat = audioViewModel.creDat
    
    // Shown only when lvl is exactly 0 and creDat holds some text; any other lvl or an empty
    // creDat hides the banner.
    val shouldShow = remember(lvl, creDat) {
        audioViewModel.lvl == 0 && audioViewModel.creDat.isNotEmpty()
    }

    // Returns before any countdown state is created, so no timer runs while the banner is
    // suppressed.
    if (!shouldShow || onboardingDialogActive) return // Banner nicht rendern, wenn Onboarding-Popup aktiv ist

    // End of the period in epoch milliseconds: the parsed date plus 604,800,000 ms (7 × 24 × 60 ×
    // 60 × 1000). The date has no time part, so it means midnight in the default time zone, and a
    // creDat of day D ends at midnight of D + 7.
    val endTime = remember(creDat) {
        // Versuche verschiedene Formate zu parsen
        try {
            // Tried first; SimpleDateFormat.parse throws when the text does not start with this
            // pattern, which falls through to the dotted format below.
            val startTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(audioViewModel.creDat) ?: Date()
            // 7 Tage Testphase
            startTime.time + (7L * 24 * 60 * 60 * 1000)
        } catch (e: Exception) {
            try {
                val startTime = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse(audioViewModel.creDat) ?: Date()
                startTime.time + (7L * 24 * 60 * 60 * 1000)
            } catch (e: Exception) {
                // Both formats failed: an end time of 0 makes the remaining time negative, so the
                // banner counts as expired and renders nothing.
                0L // Wert, der zu einer negativen Zeitdifferenz führt
            }
        }
    }
    
    // Seeded with the current remaining time so the first frame shows correct numbers before the
    // effect runs.
    val remainingTime = remember { mutableStateOf(endTime - System.currentTimeMillis()) }
    val isExpired = remember { mutableStateOf(remainingTime.value <= 0) }
    
    // Tick once per second until the offer has expired
    LaunchedEffect(endTime) {
        // Each pass writes new state, which recomposes the banner with fresh digits; the effect is
        // cancelled when the banner leaves composition and restarts if endTime changes.
        while (true) {
            // Recomputed from the wall clock rather than decremented, so a late tick does not make
            // the display drift.
            remainingTime.value = endTime - System.currentTimeMillis()
            isExpired.value = remainingTime.value <= 0
            
            // Without this break the loop would keep waking every second after the banner is gone.
            if (isExpired.value) break
            delay(1000)
        }
    }

    // Once expired, nothing is drawn; because the loop has ended, no further ticks recompose this
    // banner.
    if (isExpired.value) return

    // Calculate time units
    val totalSeconds = (remainingTime.value / 1000).coerceAtLeast(0)
    // Worked example: 93,784,000 ms left gives 93,784 s, which is 1 day (86,400 s) with 7,384 s
    // over, so 2 hours; then 93,784 % 3600 = 184 s gives 3 minutes and 4 seconds.
    val days = totalSeconds / 86400
    val hours = (totalSeconds % 86400) / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    // Colors
    val bannerBackgroundColor = Color(0xFFD4B483) // Tan
    val boxColor = Color(0xFFBFA070)              // Darker gold for number boxes
    val textColor = Color(0xFF1A1A1A)             // Near-black text

    // Only the content fades, over 300 ms each way; the countdown state above keeps ticking while
    // it is hidden.
    AnimatedVisibility(
        visible = !isScrolling,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(300))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
                .background(
                    color = bannerBackgroundColor,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 10.dp, vertical = 8.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Title Text
                Text(
                    text = "DEIN EINMALIGES ANGEBOT ENDET IN",
                    color = textColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center
                )

                // Countdown Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    CountdownSegment(value = days, label = "TAGE", bgColor = boxColor, textColor = textColor)
                    CountdownSeparator(color = textColor)
                    CountdownSegment(value = hours, label = "STD", bgColor = boxColor, textColor = textColor)
                    CountdownSeparator(color = textColor)
                    CountdownSegment(value = minutes, label = "MIN", bgColor = boxColor, textColor = textColor)
                    CountdownSeparator(color = textColor)
                    CountdownSegment(value = seconds, label = "SEK", bgColor = boxColor, textColor = textColor)
                }

                // Sub-text
                Text(
                    text = "Nutze diese Chance und sichere dir 50 % Nachlass\n" +
                            "solange dein Gratiszugang läuft.\n" +
                            "Danach ist die Chance garantiert für immer vertan.",
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = OpenSans,
                    textAlign = TextAlign.Center,
                    lineHeight = 15.sp
                )

                // Button opening the offer page
                val angebot = remember(navController) { {
                        // Remembered per navController so the Button gets the same click lambda
                        // across the once-per-second recompositions; a click navigates to the web
                        // view screen with the offer page and a title.
                        navController.navigate(
                            Screen.WebView.pass(
                                url = "https://www.offer-site.example/preise-komplett/",
                                titel = "Jetzt sichern"
                            )
                        )
                    } }
                Button(
                    onClick = angebot,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 50.dp, top = 0.dp, end = 50.dp, bottom = 0.dp)
                        .height(44.dp),
                    shape = RoundedCornerShape(17.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = schwarz1,
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                ) {
                    Text(
                        text = "Zum besonderen Angebot",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }
}



/**
 * One countdown cell: a fixed 48 dp column with the value in a rounded box and a small label under
 * it, so all four cells share one width.
 */
@Composable
private fun CountdownSegment(
    value: Long,
    label: String,
    bgColor: Color,
    textColor: Color
) {
    Column(
        modifier = Modifier.width(48.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Box for the number
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(bgColor, RoundedCornerShape(6.dp))
                .padding(vertical = 5.dp),
            contentAlignment = Alignment.Center
        ) {
            // Zero-padded to at least two digits: 5 becomes "05", 12 stays "12", and 123 keeps all
            // three digits.
            Text(
                text = String.format("%02d", value),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = OpenSans
            )
        }
        // Label below
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = label,
            color = textColor,
            fontSize = 8.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = OpenSans
        )
    }
}

/**
 * Colon drawn between cells, spaced 3 dp from its neighbours and moved 2 dp down in the
 * top-aligned row.
 */
@Composable
private fun CountdownSeparator(color: Color) {
    Text(
        text = ":",
        color = color,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .padding(horizontal = 3.dp)
            .offset(y = 2.dp)
    )
}
