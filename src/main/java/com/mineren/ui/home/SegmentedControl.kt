/*
 * Draws a pill-shaped row of equal-width selectable buttons, with a highlighted background behind
 * the selected one. SegmentedControl puts a SelectedBackground first among the children of a
 * custom Layout, followed by the caller's buttons. Each SegmentedControlButton tags itself with
 * SelectedButtonId while selected. The measure policy uses that tag and SelectedBackgroundId to
 * tell the background from the buttons, and places the background under the selected slot.
 * animateBounds, inside a LookaheadScope, animates the background when the slot changes.
 */
package com.mineren.ui.home

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.animateBounds
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.LookaheadScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.mineren.ui.gold
import com.mineren.ui.rahm

/**
 * Layout ids shared by SelectedBackground and the measure policy; the policy finds the background
 * by this exact value and drops it from the button list.
 */
private const val SelectedBackgroundId = "SelectedBackgroundId"
/**
 * Set on a button's modifier only while it is selected; the policy requires at most one child to
 * carry it.
 */
private const val SelectedButtonId = "SelectedButtonId"
/**
 * Composable function that creates a segmented control.
 *
 * @param modifier Modifier to be applied to the Surface that will contain the segmented control
 * buttons.
 * @param content the buttons to display. The SegmentedControlButton should be used as children of
 * this component.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SegmentedControl(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Gold pill that shows through behind all unselected buttons.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = gold
    ) {
        // Gives animateBounds a lookahead pass, so the background's target bounds are known before
        // it animates toward them.
        LookaheadScope {
            // Forces the row to a fixed height via IntrinsicSize.Max, so every button gets the
            // same height constraint.
            Layout(
                content = {
                    SelectedBackground(Modifier.animateBounds(lookaheadScope = this@LookaheadScope))
                    content()
                },
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .selectableGroup(),
                measurePolicy = { measurables, constraints ->
                    require(measurables.count { it.layoutId == SelectedButtonId } <= 1) {
                        "Segmented control must have at most one selected button"
                    }

                    val buttons = measurables.filter {
                        // Buttons are split evenly by integer division: with maxWidth 301 and
                        // three buttons, each is 100 wide and the row measures 300. Only the width
                        // is fixed; height constraints pass through unchanged.
                        it.layoutId != SelectedBackgroundId
                    }
                    val buttonWidth = constraints.maxWidth / buttons.size
                    val buttonConstraints =
                        constraints.copy(minWidth = buttonWidth, maxWidth = buttonWidth)
                    val buttonPlaceables = buttons.map { it.measure(buttonConstraints) }

                    val selectedIndex = buttons.indexOfFirst { it.layoutId == SelectedButtonId }
                    val selectedBackground = measurables.first { it.layoutId == SelectedBackgroundId }
                    val selectedBackgroundPlaceable = if (selectedIndex >= 0) {
                        // The background gets the same constraints as a button, so it matches one
                        // slot. selectedIndex counts only buttons, so index 2 places it at x = 200
                        // when buttonWidth is 100.
                        selectedBackground.measure(buttonConstraints)
                    } else {
                        // With no selected button, the background is neither measured nor placed,
                        // so nothing is highlighted.
                        null
                    }

                    val width = buttonPlaceables.sumOf { it.width }
                    val height = buttonPlaceables.maxOf { it.height }

                    layout(width, height) {
                        // Placed before the buttons so it is drawn beneath them. placeRelative
                        // mirrors the x position in right-to-left layouts.
                        selectedBackgroundPlaceable?.placeRelative(selectedIndex * buttonWidth, 0)
                        buttonPlaceables.forEachIndexed { index, placeable ->
                            placeable.placeRelative(buttonWidth * index, 0)
                        }
                    }
                }
            )
        }
    }
}

/**
 * Composable function that creates a segmented control button.
 *
 * @param onClick callback invoked when this button is clicked
 * @param text text to display in the button
 * @param modifier Modifier to be applied to the button
 * @param selected whether this button is selected
 */
@Composable
fun SegmentedControlButton(
    onClick: () -> Unit,
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // The layoutId tag goes on the Box itself, since the policy reads ids from its direct
    // children.
    val buttonModifier = modifier
        .then(if (selected) Modifier.layoutId(SelectedButtonId) else Modifier)
        .widthIn(min = 80.dp)
        .heightIn(min = 48.dp)
        .clip(CircleShape)
        .selectable(
            selected = selected,
            onClick = onClick
        )

    // Clipping comes before selectable, so the click indication stays within the circle.
    Box(
        modifier = buttonModifier,
        contentAlignment = Alignment.Center
    ) {
        // Long labels wrap to at most two lines, then end with an ellipsis.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}

@Composable
private fun SelectedBackground(modifier: Modifier = Modifier) {
    // The rahm fill is set apart from the outer pill by a 2 dp border in the same gold as the
    // pill.
    Surface(
        modifier = modifier.layoutId(SelectedBackgroundId),
        shape = CircleShape,
        color = rahm,
        border = BorderStroke(2.dp, gold)
    ) {
        // A background with a border stroke when this segmented control button is selected.
    }
}

@Preview
@Composable
private fun SegmentedControlPreview() {
    // Starts at -1, so no button matches and the preview first shows no highlight.
    val selected = remember { mutableIntStateOf(-1) }
    Surface {
        SegmentedControl {
            listOf("Compose", "SwiftUI", "React").forEachIndexed { index, item ->
                val onClick = remember(index) {
                    {
                        // Keyed on index, so each button keeps the same lambda across
                        // recompositions.
                        selected.intValue = index
                    }
                }
                SegmentedControlButton(
                    onClick = onClick,
                    text = item,
                    selected = index == selected.intValue
                )
            }
        }
    }
}
