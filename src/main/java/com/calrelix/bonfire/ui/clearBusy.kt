/*
 * Clears the view model's busy state by setting it to null.
 */
package com.calrelix.bonfire.ui

internal suspend fun clearBusy(viewModel: LauncherViewModel) {
    viewModel.busy = null
}
