/*
 * Stores the refreshed installed-driver list and shows a success message.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.InstalledDriver

internal suspend fun finishDriverDownload(
    viewModel: LauncherViewModel,
    installed: List<InstalledDriver>,
    driverInfo: InstalledDriver,
) {
    viewModel.installedDrivers = installed
    // The installed driver's name fills the message's format argument.
    viewModel.message = UiMessage(R.string.drivers_installed_msg, listOf(driverInfo.name))
}
