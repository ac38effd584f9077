package com.mineren.ui.sos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavController

import com.mineren.ui.tools.DatabaseManager

internal class SosItemContent(
    private val items: List<Any?>,
    private val navController: NavController,
    private val dbHelper: DatabaseManager,
    private val toastMessage: MutableState<String>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // If the caller did not report the scope's state, compare it now: 4 means changed, 2 means
        // unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index in the 0x30 bits: 0x20 changed, 0x10 unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        // Skips only when scope and index are both known unchanged, giving 0x92 after the 0x93
        // mask.
        if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // Items must be Maps; the key and value types are not checked by this cast.
            val setting = items[index] as Map<String, Any>
            composer.startReplaceGroup(-529071639)
            sourceInformation(composer, "CN(setting)*152@5866L361,159@6268L275,150@5779L782:MFSOSScreen.kt#414809")
            val id = setting["ID"] as? Int
            sourceInformationMarkerStart(composer, 1229863137, "CC(remember):MFSOSScreen.kt#9igjgp")
            // The play action is rebuilt only when the setting or navController instance changes,
            // so one lambda survives recompositions.
            val playChanged = composer.changedInstance(setting) or composer.changedInstance(navController)
            var rememberedPlay = composer.rememberedValue()
            if (playChanged || rememberedPlay === Composer.Empty) {
                rememberedPlay = OpenAudioPlayerAction(setting, navController)
                composer.updateRememberedValue(rememberedPlay)
            }
            val onPlayClick = rememberedPlay as () -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 1229875915, "CC(remember):MFSOSScreen.kt#9igjgp")
            // Rebuilt only when setting or dbHelper changes; toastMessage is captured at each
            // rebuild.
            val favoriteChanged = composer.changedInstance(setting) or composer.changedInstance(dbHelper)
            var rememberedFavorite = composer.rememberedValue()
            if (favoriteChanged || rememberedFavorite === Composer.Empty) {
                rememberedFavorite = AddFavoriteAction(setting, dbHelper, toastMessage)
                composer.updateRememberedValue(rememberedFavorite)
            }
            val onFavoriteClick = rememberedFavorite as () -> Unit
            sourceInformationMarkerEnd(composer)
            SwipeableSOSItem(setting, onPlayClick, onFavoriteClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Nothing changed, so the previous output for this item is kept.
        composer.skipToGroupEnd()
    }
}
