/*
 * Draws one achievement row per lazy-list index, reading the item from the list and the current
 * reveal-secrets flag, and skips the row when its inputs are reported unchanged.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.AchievementItem

class AchievementsItemsContent(
    private val items: List<AchievementItem>,
    private val revealSecrets: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Unless the caller already set them, the scope bits become 4 if the scope changed or 2 if
        // not; the index bits below use 32 and 16 the same way.
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        val impl = composer as ComposerImpl
        // Skipped only when the masked flags equal 146: scope 2, index 16 and bit 128 set, with
        // bit 1 clear.
        if (impl.shouldExecute(dirty and 1, dirty and 147 != 146)) {
            val item = this.items.get(index)
            impl.startReplaceGroup(1706322446)
            AchievementRow(item, this.revealSecrets.value, impl, AchievementItem.`$stable`)
            impl.end(false)
        } else {
            impl.skipToGroupEnd()
        }
    }
}
