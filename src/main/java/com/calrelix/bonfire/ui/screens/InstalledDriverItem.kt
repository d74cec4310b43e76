/*
 * Renders one row of the installed-driver list. It takes the driver at the index, works out
 * whether that driver is the active one, and hands InstalledDriverCard two remembered callbacks,
 * one to activate and one to delete. Dirty bits track whether the scope and index changed so an
 * unchanged row can be skipped, and each callback is rebuilt only when the view model or driver
 * instance changes.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.drivers.InstalledDriver
import com.calrelix.bonfire.ui.LauncherViewModel

internal class InstalledDriverItem(
    private val items: List<Any?>,
    private val vm: LauncherViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // Record whether the item scope and index changed; skip the item when neither did.
        var dirty = p4
        // Bits 6 clear in p4 mean the caller left the scope's state unknown, so it is compared
        // here and recorded as 4 if changed or 2 if the same.
        if ((p4 and 6) == 0) {
            dirty = (if (p3.changed(p1)) 4 else 2) or p4
        }
        // The index is handled the same way in bits 0x30: 32 if changed, 16 if the same.
        if ((p4 and 0x30) == 0) {
            dirty = dirty or (if (p3.changed(p2)) 32 else 16)
        }
        // The row is skipped only when dirty masked with 0x93 equals 146 (0x80, 0x10 and 0x02 set,
        // 0x01 clear); for example, dirty 0x12 alone masks to 18, not 146, so the row still runs.
        if (p3.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            val driver = items[p2] as InstalledDriver
            p3.startReplaceGroup(-1227393211)
            // A driver counts as active when the view model's active-driver value equals the name
            // of the driver's directory.
            val active = vm.activeDriver == driver.dir.name
            val activateChanged = p3.changedInstance(vm) or p3.changedInstance(driver)
            // Each rememberedValue call reads the next remembered slot, so activate and delete
            // occupy two slots in this fixed order.
            var activate = p3.rememberedValue()
            if (activateChanged || activate === Composer.Empty) {
                activate = ActivateDriverAction(vm, driver)
                p3.updateRememberedValue(activate)
            }
            val deleteChanged = p3.changedInstance(vm) or p3.changedInstance(driver)
            var delete = p3.rememberedValue()
            if (deleteChanged || delete === Composer.Empty) {
                delete = DeleteDriverAction(vm, driver)
                p3.updateRememberedValue(delete)
            }
            DriversScreenKt.InstalledDriverCard(
                driver,
                active,
                activate as Function0<Unit>,
                delete as Function0<Unit>,
                p3,
                0,
            )
            p3.endReplaceGroup()
            return
        }
        // For an unchanged row the previous output is kept and the list is not read.
        p3.skipToGroupEnd()
    }
}
