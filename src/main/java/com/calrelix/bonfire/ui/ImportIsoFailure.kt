/*
 * Shows the import failure message, using "erro" when the exception has none.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

private suspend fun LauncherViewModel.importIsoFailure(e: Exception) {
    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro"))
}
