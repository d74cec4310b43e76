/*
 * Shows the generic import failure text with the exception message, or "erro".
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun LauncherViewModel.importPtbrFail(e: Exception) {
    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro"))
}
