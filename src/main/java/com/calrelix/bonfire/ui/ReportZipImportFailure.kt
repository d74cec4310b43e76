/*
 * Posts an import-failure message with the exception's text or a fallback.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal suspend fun reportZipImportFailure(model: LauncherViewModel, e: Exception) {
    model.message = UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro"))
}
