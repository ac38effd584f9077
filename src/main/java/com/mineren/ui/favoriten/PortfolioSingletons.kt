/*
 * Stores reusable composable lambdas for a list screen: two item bodies with a LazyItemScope
 * receiver for lazy-list content, and two close icons. Because they are object properties, each
 * use passes the same lambda instance.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.gold

@Suppress("ktlint:standard:function-naming")
internal object PortfolioSingletons {

    /**
     * Centers a 28 dp gold spinner in a full-width box that is 100 dp tall, for use as a list
     * item.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                modifier = Modifier.fillMaxWidth().height(100.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = gold)
            }
        }

    /**
     * Adds 80 dp of blank space as a list item.
     */
    val bottomSpacerItem: @Composable LazyItemScope.() -> Unit =
        {
            Spacer(modifier = Modifier.height(80.dp))
        }

    /**
     * Shows the gold xmark_circle icon at 32 dp, with the content description Schließen for
     * accessibility.
     */
    val closeIcon: @Composable () -> Unit =
        {
            Icon(painter = painterResource(R.drawable.xmark_circle), contentDescription = "Schließen", modifier = Modifier.size(32.dp), tint = gold)
        }

    /**
     * Uses the same drawable, tint and description as closeIcon, but at 28 dp instead of 32 dp.
     */
    val smallCloseIcon: @Composable () -> Unit =
        {
            Icon(painter = painterResource(R.drawable.xmark_circle), contentDescription = "Schließen", modifier = Modifier.size(28.dp), tint = gold)
        }
}
