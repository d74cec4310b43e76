/*
 * Deletes a driver through DriverRepository, then reloads the installed-driver list and the active
 * driver name.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.InstalledDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteDriverInBackground(
    driver: InstalledDriver,
    viewModel: LauncherViewModel,
) {
    DriverRepository.delete(driver, viewModel.getApplication())

    val installed = DriverRepository.listInstalled()
    val active = DriverRepository.activeDriverName()
    // View model fields are written only on the Main dispatcher, through applyDriverDeletion.
    withContext(Dispatchers.Main) {
        applyDriverDeletion(viewModel, installed, active)
    }
}
