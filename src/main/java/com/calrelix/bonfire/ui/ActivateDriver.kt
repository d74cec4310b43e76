/*
 * Activates an installed driver through DriverRepository and reports the result in launcher state.
 * Every state write is switched to the main dispatcher.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.InstalledDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.activateDriver(driver: InstalledDriver) {
    try {
        // If this throws, activeDriver keeps its old value and only an error message is shown.
        DriverRepository.activate(driver, getApplication())
        withContext(Dispatchers.Main) {
            activeDriver = driver.dir.name
            message = UiMessage(R.string.drivers_activated_msg, listOf(driver.name))
        }
    } catch (e: Exception) {
        AppLog.w("drivers", "Driver incompatível: ${driver.name}", e)
        withContext(Dispatchers.Main) {
            // When the exception has no message, a fixed fallback text is shown instead.
            message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: "incompatível"))
        }
    }
}
