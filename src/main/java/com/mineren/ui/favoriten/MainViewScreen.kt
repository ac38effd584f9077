/*
 * Builds the tabbed main screen in two layouts from hard-coded sample strings. MainScreen1 stacks
 * a fixed header, a content box and a bottom navigation bar in one Column, and the selected tab
 * index decides which list composable fills the box. MainScreen layers three children in one Box:
 * a header that fades and gives up touch priority as the list scrolls, a single LazyColumn, and a
 * bottom bar drawn over the list. In MainScreen, the bottom tab picks which block of rows the
 * LazyColumn emits, and the top navigation row inside the list picks which variant of that block.
 * The separate card and row composables at the end draw the same row layouts for callers that pass
 * in their own items.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.min

import androidx.navigation.NavController
import com.mineren.R
import com.mineren.ui.audio.AudioViewModel
import com.mineren.ui.gold
import com.mineren.ui.rahm
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.scrolledOffset

/**
 * Fixed-layout variant: the header keeps its 200dp, the navigation bar keeps its own height, and
 * the tab content gets whatever height is left between them.
 */
@Composable
fun MainScreen1() {
    // Zustand für ausgewählten Tab merken
    var selectedTab by remember { mutableStateOf(0) }

    // The list order is the tab index, so it must stay in step with the when over selectedTab and
    // with the icon mapping below.
    val tabs = listOf("Start", "Suche", "Profil", "Einstellungen")

    // Nothing here scrolls as a whole; each tab list scrolls on its own inside the weighted box.
    Column(modifier = Modifier.fillMaxSize()) {
        // Header oben
        HeaderImage()

        // Inhalt des ausgewählten Tabs
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(gold),
            contentAlignment = Alignment.TopStart
        ) {
            // selectedTab is only ever set to an index of tabs, so values 0 to 3 are the only ones
            // reached and this when needs no else branch.
            when (selectedTab) {
                0 -> HomeList()      // Haupt-Liste
                1 -> SearchList()    // Such-Liste
                2 -> ProfileList()   // Profil-Liste
                3 -> SettingsList()  // Einstellungen-Liste
            }
        }

        // Unten die Navigation Bar
        NavigationBar(
            modifier = Modifier
                .fillMaxWidth()
                .background(gold),
            containerColor = MaterialTheme.colorScheme.primaryContainer
        ) {
            // A tap stores the item's index in selectedTab, which recomposes this screen and swaps
            // the content of the box above.
            tabs.forEachIndexed { index, title ->
                NavigationBarItem(
                    selected = selectedTab == index,
                    onClick = { selectedTab = index },
                    icon = {
                        Icon(
                            painter = painterResource(
                                when (index) {
                                    // Index 3 has no branch of its own and falls to else, like any
                                    // index added to tabs later.
                                    0 -> android.R.drawable.ic_menu_edit // Start
                                    1 -> android.R.drawable.ic_menu_search // Suche
                                    2 -> android.R.drawable.ic_menu_manage // Profil
                                    else -> android.R.drawable.ic_menu_preferences // Einstellungen
                                }
                            ),
                            contentDescription = title
                        )
                    },
                    label = { Text(title) }
                )
            }
        }
    }
}

/**
 * A 200dp banner: the image is cropped to fill the whole box, and the greeting text sits over its
 * lower left corner.
 */
@Composable
fun HeaderImage() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // ContentScale.Crop keeps the image's aspect ratio and cuts off what overflows, so a wide
        // or tall drawable never leaves empty bands.
        Image(
            painter = painterResource(id = R.drawable.tag),
            contentDescription = "Header Bild",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The text is a later child of the Box, so it is drawn on top of the image.
        Text(
            text = "Willkommen",
            color = MaterialTheme.colorScheme.onPrimary, // Textfarbe über Bild
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp)
        )
    }
}

/**
 * Shows a fixed list of 30 search rows, each an outlined card with a search icon before its text.
 */
@Composable
fun SearchList() {
    // The labels run from 1 to 30 because the index it starts at 0 and the code adds 1.
    val items = List(30) { "Suchergebnis ${it + 1}" }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The rows have no key, so Compose tracks them by position in the list.
        items(items) { item ->
            OutlinedCard(
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(android.R.drawable.ic_menu_search),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                    Text(item)
                }
            }
        }
    }
}

/**
 * Shows fixed profile lines as cards, with the line containing "Name" drawn in the primary
 * container color and a larger title style.
 */
@Composable
fun ProfileList() {
    val items = listOf(
        "Name: Max Mustermann",
        "E-Mail: max@example.com",
        "Telefon: 0123 456789",
        "Adresse: Musterstraße 123",
        "Mitglied seit: 2024"
    )

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // contains("Name") is case-sensitive; of the five entries only the first matches, so only
        // that card gets the highlight color and titleMedium.
        items(items) { item ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (item.contains("Name"))
                        MaterialTheme.colorScheme.primaryContainer
                    else
                        MaterialTheme.colorScheme.secondaryContainer
                )
            ) {
                Text(
                    text = item,
                    modifier = Modifier.padding(16.dp),
                    style = if (item.contains("Name"))
                        MaterialTheme.typography.titleMedium
                    else
                        MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Lists fixed setting labels as plain rows with a trailing edit icon and a divider, without cards.
 */
@Composable
fun SettingsList() {
    val settings = listOf(
        "Sprache",
        "Benachrichtigungen",
        "Datenschutz",
        "Hilfe",
        "Über uns"
    )

    // The spacing here is 4dp, not the 8dp of the other lists, since each row already carries 12dp
    // of vertical padding.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(settings) { setting ->
            Column {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = setting,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Icon(
                        painter = painterResource(android.R.drawable.ic_menu_edit),
                        contentDescription = "Einstellungen"
                    )
                }
                // A divider follows every row, the last one included.
                HorizontalDivider()
            }
        }
    }
}

/**
 * Shows 50 generated entries as elevated cards with the text on the left and a small tinted icon
 * on the right.
 */
@Composable
fun HomeList() {
    // The labels run from 1 to 50 because the zero-based index is shifted by 1.
    val items = List(50) { "Element ${it + 1}" }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(items) { item ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = item,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Icon(
                        painter = painterResource(android.R.drawable.ic_menu_edit), // Hier kannst du eine eigene Drawable-Ressource verwenden
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
    }
}

/**
 * Overlaid variant of the main screen; onNavigateToSettings is called only from the round button
 * in the header.
 */
@Composable
fun MainScreen(
    onNavigateToSettings: () -> Unit
) {
    // The bottom tab and the top navigation choice are kept apart, so switching tabs keeps the top
    // choice and each tab shows its variant for it; remember keeps both across recomposition but
    // not across a configuration change.
    var selectedTab by remember { mutableStateOf(0) }
    var selectedTopNavItem by remember { mutableStateOf(0) }

    val tabs = listOf("Start", "Suche", "Profil", "Einstellungen")
    // Index order matters: each when over selectedTopNavItem below maps 0, 1 and 2 to these
    // entries in turn and sends the rest to else.
    val topNavItems = listOf("Start", "Favoriten", "Portfolio", "OnBoarding")

    // The same value sizes the header box and the list's top content padding, so the first list
    // row starts exactly at the header's lower edge; changing one without the other makes them
    // overlap or leaves a gap.
    val headerHeight = 260.dp
    // Used for both the outer Surface and its inner Row, so the top navigation strip has one fixed
    // height.
    val itemHeight = 46.dp
    // Both weight entries point at the same font resource, and the family is built anew on each
    // recomposition of this function.
    val sourceSans = FontFamily(
        Font(R.font.open_sans, FontWeight.Normal),
        Font(R.font.open_sans, FontWeight.Bold)
    )

    // The list state is hoisted here so the header can read how far the list has scrolled.
    val listState = rememberLazyListState()
    // This is the distance in pixels the list has scrolled, exact while the top nav is still laid
    // out above the content. Reading it through derivedStateOf means recomposition here follows
    // changes of this value only.
    val scrollOffset by remember { derivedStateOf { listState.scrolledOffset.toFloat() } }
    // The dp height becomes pixels so it can be compared with the pixel scroll offset. For
    // example, at density 2 the 260dp header is 520px, and after 130px of scrolling the next line
    // gives alpha 1 - 130/520 = 0.75; from 520px on the header stays fully transparent.
    val headerHeightPx = with(LocalDensity.current) { headerHeight.toPx() }
    // Header blendet beim Scrollen aus
    val headerAlpha = (1f - min(1f, scrollOffset / headerHeightPx)).coerceIn(0f, 1f)

    // Children of this Box are drawn in declaration order, header then list then bottom bar, so
    // without zIndex each later one lies on top of the earlier ones.
    Box(modifier = Modifier.fillMaxSize()) {
        // The header stays fixed at the top while the list scrolls under it. Only its alpha and z
        // order follow the scroll offset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight)
                .alpha(headerAlpha)
                .align(Alignment.TopCenter)
                // At rest nothing of the list lies over the header, so the header takes the taps
                // and its settings button is reachable; once scrolled, the list is on top.
                .zIndex(if (scrollOffset == 0f) 1f else 0f)
        ) {
            // The image is cropped to fill the 260dp header box, keeping its aspect ratio.
            Image(
                painter = painterResource(id = R.drawable.tag),
                contentDescription = "Header Bild",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            // Declared after the image, so the greeting is drawn over the picture at its lower
            // left.
            Text(
                text = "Willkommen",
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(16.dp)
            )

            // The padding moves the button 20dp in from the right edge and 80dp down from the top
            // of the header.
            Box(
                // Größe und Ausrichtung des Buttons anpassen
                modifier = Modifier
                    .align(Alignment.TopEnd) // Ausrichtung im Header
                    .padding(horizontal = 20.dp, vertical = 80.dp)
            ) {
                // The 48dp size with a circular clip gives the button a round touch and ripple
                // area. The header can only pass taps to it while it lies above the list, that is
                // while the scroll offset is 0.
                IconButton(
                    onClick = onNavigateToSettings, // Die Navigationsfunktion wird aufgerufen
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape) // Rundung beibehalten
                        .background(Color.Transparent) // Hintergrund auf transparent setzen
                ) {
                    // The icon drawn inside the button comes from
                    // MainViewSingletons.settingsIcon().
                    MainViewSingletons.settingsIcon()
                }
            }
        }

        // One LazyColumn serves all four bottom tabs: its content block is rebuilt when
        // selectedTab or selectedTopNavItem changes, and listState is the state the header reads.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                ,
            state = listState,
            // The bottom padding keeps the last entries above the navigation bar drawn over the list.
            contentPadding = PaddingValues(top = headerHeight, bottom = 80.dp)
        ) {
            // The top navigation strip is the first list item, so it scrolls away with the content
            // instead of staying pinned under the header.
            item {
                // The border and the Surface use the same 10dp rounded shape, so the thin gold
                // outline follows the rounded fill in rahm.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp)
                        .border(
                            width = 0.06.dp,
                            color = gold,
                            shape = RoundedCornerShape(10.dp)
                        )
                        .height(itemHeight),
                    shape = RoundedCornerShape(10.dp),
                    color = rahm
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(itemHeight)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each entry gets weight 1f, so the four entries share the row width
                        // equally whatever their label lengths.
                        topNavItems.forEachIndexed { index, item ->
                            val isSelected = selectedTopNavItem == index
                            // A tap stores the entry's index, which recomposes the list content
                            // below. Only the selected entry gets the schwarz1 fill; the others
                            // stay transparent over the rahm strip.
                            Surface(
                                onClick = { selectedTopNavItem = index },
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                shape = RoundedCornerShape(10.dp),
                                color = if (isSelected) schwarz1 else Color.Transparent
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The explicit 12sp fontSize overrides the size from either
                                    // typography style, so the style switch changes the other text
                                    // attributes but not the size.
                                    Text(
                                        text = item,
                                        color = gold,
                                        fontSize = 12.sp,
                                        fontFamily = sourceSans,
                                        style = if (isSelected)
                                            MaterialTheme.typography.titleMedium
                                        else
                                            MaterialTheme.typography.bodyLarge
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The rows for the chosen bottom tab follow the strip item in the same list; the
            // indices match the tabs order.
            when (selectedTab) {
                0 -> {
                    // Each top navigation entry yields its own 50 generated labels, numbered from
                    // 1 because of the +1.
                    val items = when (selectedTopNavItem) {
                        0 -> List(50) { "Neuestes Element ${it + 1}" }
                        1 -> List(50) { "Beliebtes Element ${it + 1}" }
                        2 -> List(50) { "Trend Element ${it + 1}" }
                        else -> List(50) { "Favorit ${it + 1}" }
                    }

                    // The rows are keyed by position only, so switching the top entry reuses the
                    // same 50 slots with new text.
                    items(items) { item ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = item,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Icon(
                                    painter = painterResource(android.R.drawable.ic_menu_edit),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                        }
                    }
                }

                // The search tab mirrors the home tab with 30 outlined rows whose labels name the
                // chosen top entry.
                1 -> {
                    val items = when (selectedTopNavItem) {
                        0 -> List(30) { "Suchergebnis (neueste) ${it + 1}" }
                        1 -> List(30) { "Suchergebnis (beliebte) ${it + 1}" }
                        2 -> List(30) { "Suchergebnis (Trends) ${it + 1}" }
                        else -> List(30) { "Suchergebnis (Favoriten) ${it + 1}" }
                    }

                    items(items) { item ->
                        OutlinedCard(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(
                                modifier = Modifier.padding(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                Icon(
                                    painter = painterResource(android.R.drawable.ic_menu_search),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp)
                                )
                                Text(item)
                            }
                        }
                    }
                }

                // The profile tab shows a heading chosen by the top entry, followed by the fixed
                // profile lines.
                2 -> {
                    val items = listOf(
                        "Name: Max Mustermann",
                        "E-Mail: max@example.com",
                        "Telefon: 0123 456789",
                        "Adresse: Musterstraße 123",
                        "Mitglied seit: 2024",
                        "Premium Mitglied",
                        "Zahlungsmethode: Kreditkarte"
                    )
                    // The heading text is the only part of this tab that depends on
                    // selectedTopNavItem.
                    val categories = when (selectedTopNavItem) {
                        0 -> "📱 Neueste Aktivitäten"
                        1 -> "⭐ Beliebteste Profile"
                        2 -> "📈 Trends"
                        else -> "❤️ Favoriten"
                    }

                    // Putting the heading first makes it the first row after the navigation strip.
                    val allItems = listOf(categories) + items

                    // A row is styled as the heading by string equality with categories, so only a
                    // line with exactly the heading's text gets primaryContainer and titleMedium.
                    items(allItems) { item ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(
                                containerColor = if (item == categories)
                                    MaterialTheme.colorScheme.primaryContainer
                                else
                                    MaterialTheme.colorScheme.secondaryContainer
                            )
                        ) {
                            Text(
                                text = item,
                                modifier = Modifier.padding(16.dp),
                                style = if (item == categories)
                                    MaterialTheme.typography.titleMedium
                                else
                                    MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }

                // The settings tab shows a subset of eight labels chosen by the top entry.
                3 -> {
                    val settings = listOf(
                        "Sprache",
                        "Benachrichtigungen",
                        "Datenschutz",
                        "Hilfe",
                        "Über uns",
                        "Dark Mode",
                        "Datensicherung",
                        "Account löschen"
                    )

                    // With the list above, take(4) gives Sprache, Benachrichtigungen, Datenschutz
                    // and Hilfe, and drop(4) gives Über uns, Dark Mode, Datensicherung and Account
                    // löschen; together these two cases cover all eight.
                    val categories = when (selectedTopNavItem) {
                        0 -> settings.take(4)
                        1 -> settings.drop(4)
                        // The check is case-sensitive; of the eight labels it keeps
                        // Benachrichtigungen, Datenschutz, Datensicherung and Account löschen.
                        2 -> settings.filter { it.contains("en") }
                        else -> settings
                    }

                    // Each entry is drawn the same way as in SettingsItemRow, with the row
                    // followed by a divider.
                    items(categories) { setting ->
                        Column {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = setting,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Icon(
                                    painter = painterResource(android.R.drawable.ic_menu_edit),
                                    contentDescription = "Einstellungen"
                                )
                            }
                            HorizontalDivider()
                        }
                    }
                }
            }
        }

        // A full-size Column with bottom arrangement pins the navigation bar to the bottom edge.
        // As the last child of the Box it is drawn over the list.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom
        ) {
            // The bar has its own container color, so list rows scrolling under it are hidden
            // behind it.
            NavigationBar(
                modifier = Modifier.fillMaxWidth(),
                containerColor = MaterialTheme.colorScheme.primaryContainer
            ) {
                // A tap sets selectedTab, which swaps the rows the LazyColumn emits after the
                // strip, while selectedTopNavItem keeps its value.
                tabs.forEachIndexed { index, item ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        icon = {
                            Icon(
                                painter = painterResource(
                                    when (index) {
                                        // Index 3 falls to the else branch and gets the
                                        // preferences icon.
                                        0 -> android.R.drawable.ic_menu_edit
                                        1 -> android.R.drawable.ic_menu_search
                                        2 -> android.R.drawable.ic_menu_manage
                                        else -> android.R.drawable.ic_menu_preferences
                                    }
                                ),
                                contentDescription = item
                            )
                        },
                        label = { Text(item) }
                    )
                }
            }
        }
    }
}

/**
 * A standalone card with the same layout as the home rows. It carries its own 16dp horizontal and
 * 4dp vertical outer padding, so a caller does not need list content padding.
 */
@Composable
fun HomeItemCard(item: String) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = item,
                style = MaterialTheme.typography.bodyLarge
            )
            Icon(
                painter = painterResource(android.R.drawable.ic_menu_edit), // Hier kannst du eine eigene Drawable-Ressource verwenden
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/** A session's card (HomeListItem's rows): its title in the card above; a tap hands the session on. */
@Composable
fun HomeItemCard(
    session: Map<String, Any>,
    navController: NavController,
    audioViewModel: AudioViewModel,
    onSessionClick: (Map<String, Any>) -> Unit
) {
    // A missing "TITEL" entry, or one that is not a String, shows an empty title. The clickable
    // Box wraps the card's outer padding as well, so taps on that margin also pass the whole map
    // to onSessionClick.
    Box(Modifier.clickable { onSessionClick(session) }) { HomeItemCard(session["TITEL"] as? String ?: "") }
}

/**
 * A standalone search row: an outlined card with a 24dp search icon, then the text, with outer
 * padding included.
 */
@Composable
fun SearchItemRow(item: String) {
    OutlinedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(android.R.drawable.ic_menu_search), // Hier kannst du eine eigene Drawable-Ressource verwenden
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            Text(item)
        }
    }
}

/**
 * A profile card whose highlight is set by the caller through isCategory instead of being inferred
 * from the text, so any line can be styled as a heading.
 */
@Composable
fun ProfileItemCard(
    item: String,
    isCategory: Boolean
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isCategory)
                MaterialTheme.colorScheme.primaryContainer
            else
                MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        Text(
            text = item,
            modifier = Modifier.padding(16.dp),
            style = if (isCategory)
                MaterialTheme.typography.titleMedium
            else
                MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * A standalone settings row, a label with a trailing edit icon followed by a divider, the same as
 * the rows of the settings tab.
 */
@Composable
fun SettingsItemRow(item: String) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = item,
                style = MaterialTheme.typography.bodyLarge
            )
            Icon(
                painter = painterResource(android.R.drawable.ic_menu_edit),
                contentDescription = "Einstellungen"
            )
        }
        HorizontalDivider()
    }
}
