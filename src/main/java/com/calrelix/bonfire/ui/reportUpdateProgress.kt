/*
 * Stores the update download fraction on the view model.
 */
package com.calrelix.bonfire.ui

internal suspend fun reportUpdateProgress(viewModel: LauncherViewModel, progress: Float) {
    viewModel.updateProgress = progress
}
