/*
 * Shows a scrollable list of library sections, each as an image card, under a header that fades as
 * the list scrolls. LibraryTabScreen loads the section rows once from DatabaseManager into Compose
 * state, and each row is a map keyed by column names such as GROUPID, LIBIMAGE and HEAD.
 * LibraryCard draws one row, looking up its image through getDrawableIdByName by reflection on the
 * drawable resource class. Tapping a card navigates to the category screen with that row's group
 * id, image name and heading, plus the shared AudioViewModel.
 */
package com.mineren.ui.library

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.favoriten.Screen
import com.mineren.ui.tools.DatabaseManager
import com.mineren.ui.tools.OpenSans
import com.mineren.ui.tools.scrolledOffset

@Composable
fun LibraryTabScreen(
    listState: LazyListState,
    headerHeight: Dp,
    navController: NavController,
    audioViewModel: AudioViewModel
) {
    val context = LocalContext.current

    // Library Sections
    val manager = remember { DatabaseManager(context) }
    // Starts as an empty list, so the LazyColumn renders no cards until the load below has
    // assigned the rows.
    var libList by remember { mutableStateOf(listOf<Map<String, Any>>()) }

    // The Unit key runs this load once when the screen enters composition, not on every
    // recomposition; leaving and re-entering composition loads again.
    LaunchedEffect(Unit) {
        libList = manager.getLibSections()
    }

    // derivedStateOf wraps the offset so that readers of scrollOffset.value are only invalidated
    // when the resulting float actually changes.
    val scrollOffset = remember { derivedStateOf { listState.scrolledOffset.toFloat() } }

    // The header fades out linearly over the first 49 px of scroll from the top of the list.
    // For example, an offset of 1 gives 1.0, 25.5 gives 0.5, and 50 or more gives 0. The 150 ms
    // tween smooths the jumps between frames.
    val headerAlpha by animateFloatAsState(
        targetValue = run {
            val offset = scrollOffset.value
            if (offset <= 1f) 1f
            else if (offset >= 50f) 0f
            else 1f - ((offset - 1f) / 49f)
        }.coerceIn(0f, 1f),
        animationSpec = tween(150),
        label = "library_header_alpha"
    )



    Box(modifier = Modifier.fillMaxSize()) {
        // The top padding is 10dp less than the header height, so the first card starts just under
        // the header and overlaps it by 10dp. The 130dp bottom padding leaves scroll room after
        // the last card.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                top = headerHeight - 10.dp,
                bottom =  130.dp
            )
        ) {
            // No item key is given, so items are identified by position, and index 0 marks the
            // first card.
            itemsIndexed(libList) { index, tag ->
                val groupId = tag["GROUPID"] as? Int ?: 0

                // Bildname
                val libImage = tag["LIBIMAGE"] as? String ?: ""
                // Überschrift
                val head = tag["HEAD"] as? String ?: ""

                val isFirstItem = index == 0

                // The isFirstItem flag is passed through. The click lambda captures this row's
                // groupId, libImage and head at composition time.
                LibraryCard(
                    item = tag,
                    isFirstItem = isFirstItem,
                    onClick = {
                        navController.navigate(Screen.Kategorie.pass(groupId, libImage,head, audioViewModel))
                    }
                )
            }
        }

        // The header is declared after the LazyColumn inside the same Box, so it is drawn on top
        // of the list. Its alpha comes from the scroll-driven animation above, and its height
        // matches headerHeight.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
        ) {
            // Logo
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 35.dp)
                    .align(Alignment.TopCenter),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // CircleShape is a 50% corner radius, so on this 140x41dp box it clips to a pill
                // shape; Crop fills the box and trims any overflow.
                Image(
                    painter = painterResource(id = R.drawable.mfixxlogo),
                    contentDescription = "Logo",
                    modifier = Modifier
                        .size(width = 140.dp, height = 41.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            // Library
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // align(Alignment.End) overrides the Column's centered alignment for this title
                // only, pinning it to the right with 20dp end padding.
                Text(
                    text = "Bibliothek",
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(start = 0.dp, top = 45.dp, end = 20.dp, bottom = 0.dp),
                    color = gold,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = OpenSans
                )

                // This inner Column fills the height left under the title and centers its label
                // vertically within that remaining space.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 5.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Kategorien",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 16.sp,
                        fontFamily = OpenSans
                    )
                }
            }
        }
    }

}

@Composable
fun LibraryCard(
    item: Map<String, Any>,
    isFirstItem: Boolean = false,
    onClick: () -> Unit
) {

    // Every card has this fixed 190dp height, whatever the image's aspect ratio; the image is
    // cropped to fit.
    val heightMinus: Dp = 190.dp

    // Requires LIBIMAGE to be a non-null String whose lowercase form names a drawable resource. A
    // missing key, a non-String value or an unknown name throws during composition.
    val drawableResId = getDrawableIdByName(
        (item["LIBIMAGE"] as String).lowercase()
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable { onClick() },
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = schwarz1),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        border = BorderStroke(0.5.dp, rahm),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(heightMinus)
        ) {
            // The image fills the whole card box and is drawn first, so the later layers paint
            // over it.
            Image(
                painter = painterResource(id = drawableResId),
                contentDescription = "hallo",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

// Leere Ebene über dem Bild
            Box(
                modifier = Modifier
                    .fillMaxSize()
            )

// Text darüber
            Text(
                text = item["HEAD"] as String,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = OpenSans
            )
        }


    }
}

/**
 * Resolves a drawable id at runtime by reading the static int field with this exact name from
 * R.drawable via Java reflection. getField throws NoSuchFieldException when no field matches. For
 * example, "books" returns the value of R.drawable.books.
 */
fun getDrawableIdByName(name: String): Int {
    return R.drawable::class.java.getField(name).getInt(null)
}
