/*
 * After a successful import, publishes the refreshed installed-driver list and a message naming
 * the new driver.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.InstalledDriver

internal fun finishImportDriver(
    model: LauncherViewModel,
    list: List<InstalledDriver>,
    installed: InstalledDriver,
) {
    model.installedDrivers = list
    model.message = UiMessage(R.string.drivers_installed_msg, listOf(installed.name))
}
