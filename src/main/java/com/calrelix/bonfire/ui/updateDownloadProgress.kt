/*
 * Replaces the busy state with the driver download label, the asset name and a nullable progress
 * value.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.DriverAsset

internal suspend fun updateDownloadProgress(viewModel: LauncherViewModel, asset: DriverAsset, progress: Float?) {
    viewModel.busy = BusyState(
        R.string.drivers_download,
        asset.name,
        progress,
    )
}
