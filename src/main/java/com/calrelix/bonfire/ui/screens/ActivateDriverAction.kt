/*
 * No-argument callback that, when invoked, asks the view model to activate the single driver it
 * captured.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.drivers.InstalledDriver
import com.calrelix.bonfire.ui.LauncherViewModel

internal class ActivateDriverAction(
    private val vm: LauncherViewModel,
    private val driver: InstalledDriver,
) : Function0<Unit> {
    override fun invoke() {
        vm.activateDriver(driver)
    }
}
