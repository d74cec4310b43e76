/*
 * Posts a save-restore failure message, with fixed fallback text when the exception message is
 * null.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

import kotlin.collections.listOf

internal suspend fun reportSavesRestoreError(model: LauncherViewModel, e: Exception) {
    model.message = UiMessage(R.string.saves_error, listOf(e.message ?: "erro"))
}
