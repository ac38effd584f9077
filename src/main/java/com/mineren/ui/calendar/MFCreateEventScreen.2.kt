package com.mineren.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz2
import com.mineren.ui.tools.OpenSans

internal fun readTimeInput(state: MutableState<String>): String = state.value
internal fun readTimeInputValue(state: MutableState<String>): String = state.value
internal fun readInvalidInput(state: MutableState<Boolean>): Boolean = state.value
internal fun writeInvalidInput(state: MutableState<Boolean>, b: Boolean) { state.value = b }

internal fun popBack(controller: NavController) { controller.navigateUp() }
internal fun onTimeInputChanged(state: MutableState<String>, it: String) { writeTimeInput(state, it) }
/**
 * Pads to two digits, so 7 becomes "07", matching the HH:MM input format.
 */
internal fun formatHour(i: Int): String = "%02d".format(i)
internal fun formatMinute(i: Int): String = "%02d".format(i)
internal fun readHour(state: MutableState<Int>): Int = state.value
internal fun writeHour(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readMinute(state: MutableState<Int>): Int = state.value
internal fun writeMinute(state: MutableState<Int>, i: Int) { state.value = i }
internal fun onHourChanged(state: MutableState<Int>, i: Int) { writeHour(state, i) }
internal fun readStartHour(state: MutableState<Int>): Int = state.value
internal fun writeStartHour(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readStartMinute(state: MutableState<Int>): Int = state.value
internal fun writeStartMinute(state: MutableState<Int>, i: Int) { state.value = i }
internal fun readPickerOpen(state: MutableState<Boolean>): Boolean = state.value
internal fun writePickerOpen(state: MutableState<Boolean>, b: Boolean) { state.value = b }

/**
 * Cancel closes the picker and clears the error, but leaves the typed text and the stored hour and
 * minute unchanged.
 */
internal fun resetPickers(
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    writePickerOpen(pickerOpen, false)
    writeInvalidInput(invalidInput, false)
}

// -----------------------------------------------------------------------------
// Sub-Composables
// -----------------------------------------------------------------------------

@Composable
private fun TimeEntryColumn(
    timeInput: MutableState<String>,
    invalidInput: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OutlinedTextField(
            value = readTimeInputValue(timeInput),
            onValueChange = { input ->
                writeTimeInputValue(timeInput, input)
                writeInvalidInput(invalidInput, false)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("HH:MM", fontFamily = OpenSans) },
            isError = readInvalidInput(invalidInput),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = gold,
                unfocusedTextColor = gold,
                focusedContainerColor = schwarz2,
                unfocusedContainerColor = schwarz2,
                cursorColor = gold,
                focusedBorderColor = if (readInvalidInput(invalidInput)) Color.Red else rahm,
                unfocusedBorderColor = if (readInvalidInput(invalidInput)) Color.Red else rahm.copy(alpha = 0.5f),
            ),
        )
        // The hint is shown only while the flag is true, which happens after a failed confirm and
        // lasts until the next edit.
        if (readInvalidInput(invalidInput)) {
            Text(
                text = "Bitte im Format HH:MM eingeben (z.B. 07:30)",
                color = Color.Red,
                fontSize = 12.sp,
                fontFamily = OpenSans,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

@Composable
private fun TimeConfirmButton(
    timeInput: MutableState<String>,
    hour: MutableState<Int>,
    minute: MutableState<Int>,
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            // Expects HH:MM with hour 0..23 and minute 0..59
            val parts = timeInput.value.trim().split(":")
            if (parts.size == 2) {
                val h = parts[0].toIntOrNull()
                val m = parts[1].toIntOrNull()
                // Both bounds are checked after parsing, so "7:5" is accepted as 07:05, while
                // "24:00" or "-1:30" sets the error flag.
                if (h != null && m != null && h in 0..23 && m in 0..59) {
                    // Hour and minute are written before the picker closes, so whatever reads them
                    // sees the new time.
                    writeHour(hour, h)
                    writeMinute(minute, m)
                    writePickerOpen(pickerOpen, false)
                    writeInvalidInput(invalidInput, false)
                } else {
                    writeInvalidInput(invalidInput, true)
                }
            } else {
                // Covers an empty or colon-free input (split gives one part) and extra colons such
                // as "07:30:00" (three parts).
                writeInvalidInput(invalidInput, true)
            }
        }
    ) {
        Text("Weiter", color = gold, fontFamily = OpenSans, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun CancelButton(
    pickerOpen: MutableState<Boolean>,
    invalidInput: MutableState<Boolean>,
) {
    TextButton(
        onClick = { resetPickers(pickerOpen, invalidInput) }
    ) {
        Text("Abbrechen", color = schwarz2, fontFamily = OpenSans, fontWeight = FontWeight.Bold)
    }
}
