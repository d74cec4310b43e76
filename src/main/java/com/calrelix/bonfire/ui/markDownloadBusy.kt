/*
 * Marks the view model busy downloading the given asset, with no progress value passed.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.DriverAsset

internal suspend fun markDownloadBusy(viewModel: LauncherViewModel, asset: DriverAsset) {
    viewModel.busy = BusyState(R.string.drivers_download, asset.name)
}
