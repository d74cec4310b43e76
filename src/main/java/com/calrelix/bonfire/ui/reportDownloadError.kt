/*
 * Shows the driver error message with the exception text, or "erro" when it has none.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal suspend fun reportDownloadError(viewModel: LauncherViewModel, e: Exception) {
    viewModel.message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: "erro"))
}
