/*
 * Holds a composable icon lambda in an object, so every caller gets the same instance instead of a
 * new lambda on each composition.
 */
package com.mineren.ui.favoriten

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.mineren.R
import com.mineren.ui.schwarz2

@Suppress("ktlint:standard:function-naming")
internal object MainViewSingletons {
    /**
     * Draws the sosicon drawable at 32 dp, tinted schwarz2.
     */
    val settingsIcon: @Composable () -> Unit =
        {
            Icon(painter = painterResource(R.drawable.sosicon), contentDescription = "Einstellungen", modifier = Modifier.size(32.dp), tint = schwarz2)
        }
}
