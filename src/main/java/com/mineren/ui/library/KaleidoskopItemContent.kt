package com.mineren.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.mineren.ui.tools.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KaleidoskopItemContent(
    private val items: List<KaleidoskopItem>,
    private val coroutineScope: CoroutineScope,
    private val dbHelper: DatabaseManager,
    private val selectedId: MutableState<Int>,
    private val selectedKaleidoskopId: MutableState<Int>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed
        // Mask 6 holds the scope's change state: 4 means changed, 2 means unchanged.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(lazyItemScope)) 4 else 2
        }
        // Mask 48 does the same for index: 32 means changed, 16 means unchanged.
        if ((changed and 48) == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }
        // When the masked bits equal 146, nothing read here changed, so the body may be skipped.
        if (!composer.shouldExecute((changed and 147) != 146, changed and 1)) {
            composer.skipToGroupEnd()
            return
        }
        val item = items[index]
        // Remembered values are looked up inside this keyed group, so the key must stay constant.
        composer.startReplaceGroup(-2033161978)
        val titel = item.titel
        val isSelected = item.id == selectedId.value
        // The click handler is remembered and only rebuilt when item, scope or database change
        val invalid = composer.changed(item) or composer.changedInstance(coroutineScope) or
            composer.changedInstance(dbHelper)
        var remembered = composer.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
            val onClick: () -> Unit = {
                selectedId.value = item.id
                coroutineScope.launch(Dispatchers.IO) {
                    // This runs on IO, and the selection states change at once without waiting for
                    // the write.
                    dbHelper.updateKaleidoskop(item.id)
                }
                selectedKaleidoskopId.value = item.id
            }
            remembered = onClick
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as () -> Unit
        KaleidoskopItems(titel, isSelected, onClick, composer, 0)
        composer.endReplaceGroup()
    }
}
