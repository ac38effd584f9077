/*
 * Shows a web page in a full-screen Compose column, with a header row holding the title and a
 * close button above an embedded Android WebView. The close button pops the navigation back stack
 * with navigateUp. The WebView gets a plain WebViewClient, so followed links load inside the view
 * rather than in an external browser.
 */
package com.mineren.ui.web

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.mineren.ui.schwarz1
import com.mineren.ui.tools.OpenSans
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.mineren.R
import com.mineren.ui.gold

@Composable
private fun closeIcon() {
    val painter = painterResource(id = R.drawable.xmark_circle)
    // Tint replaces the drawable's own colours with gold, at a fixed 32 dp size.
    Icon(
        painter = painter,
        contentDescription = "Schließen",
        modifier = Modifier.size(32.dp),
        tint = gold
    )
}

// Screen.WebView: a page in an Android WebView under its title, with the close icon.
@Composable
fun WebViewScreen(navController: NavController, url: String, titel: String) {
    Column(Modifier.fillMaxSize().background(schwarz1)) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 40.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the title all the width the button leaves, pinning the button to the
            // right edge.
            Text(titel, Modifier.weight(1f), color = gold, fontSize = 18.sp, fontFamily = OpenSans)
            IconButton(onClick = { navController.navigateUp() }) { closeIcon() }
        }
        // The factory runs only on first composition and there is no update block, so a new url on
        // recomposition does not reload the page.
        AndroidView(
            factory = { context -> WebView(context).apply { webViewClient = WebViewClient(); loadUrl(url) } },
            modifier = Modifier.fillMaxSize()
        )
    }
}
