/*
 * Downloads and installs a driver asset on the caller's dispatcher, while all view-model state
 * changes (preparation, progress, result message, cleanup) run on the main dispatcher.
 */
package com.calrelix.bonfire.ui

import androidx.lifecycle.viewModelScope
import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.DriverAsset
import com.calrelix.bonfire.drivers.DriverRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.downloadDriver(asset: DriverAsset) {
    withContext(Dispatchers.Main) { prepareDownload(asset) }
    try {
        val installed = DriverRepository.download(asset) { done, total ->
            val progress = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else null
            viewModelScope.launch(Dispatchers.Main) { updateDownloadProgress(asset, progress) }
        }
        val list = DriverRepository.listInstalled()
        withContext(Dispatchers.Main) {
            installedDrivers = list
            message = UiMessage(R.string.download_installed_msg, listOf(installed.name))
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            message = UiMessage(R.string.download_error_msg, listOf(e.message ?: "erro"))
        }
    } finally {
        // In finally, so cleanup follows prepareDownload on success and failure.
        withContext(Dispatchers.Main) { finishDownload() }
    }
}
