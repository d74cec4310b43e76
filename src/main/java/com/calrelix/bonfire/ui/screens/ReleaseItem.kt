/*
 * Renders one row of the release list. It takes the release at the index, treats the row as idle
 * when the view model's busy value is null, and hands ReleaseCard a remembered download callback.
 * The dirty-bit handling matches the installed-driver row, and the callback is rebuilt only when
 * the view model instance changes.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.drivers.DriverAsset
import com.calrelix.bonfire.drivers.DriverRelease
import com.calrelix.bonfire.ui.LauncherViewModel

internal class ReleaseItem(
    private val items: List<Any?>,
    private val vm: LauncherViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // Record whether the item scope and index changed; skip the item when neither did.
        var dirty = p4
        if ((p4 and 6) == 0) {
            dirty = (if (p3.changed(p1)) 4 else 2) or p4
        }
        if ((p4 and 0x30) == 0) {
            dirty = dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // As in the installed row, a masked value of 146 allows the skip; a changed scope or index
        // sets 4 or 32 and forces the row to run.
        if (p3.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            val release = items[p2] as DriverRelease
            p3.startReplaceGroup(130771366)
            // Any non-null busy value makes idle false for every release row, not only the row
            // being downloaded.
            val idle = vm.busy == null
            // Only the view model is checked because the callback captures no release; the asset
            // reaches it later as its argument.
            val downloadChanged = p3.changedInstance(vm)
            var download = p3.rememberedValue()
            if (downloadChanged || download === Composer.Empty) {
                download = DownloadDriverAction(vm)
                p3.updateRememberedValue(download)
            }
            DriversScreenKt.ReleaseCard(
                release,
                idle,
                download as Function1<DriverAsset, Unit>,
                p3,
                0,
            )
            p3.endReplaceGroup()
            return
        }
        p3.skipToGroupEnd()
    }
}
