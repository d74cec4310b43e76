/*
 * Posts a log-save failure message, with fixed fallback text when the exception message is null.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

import kotlin.collections.listOf

internal suspend fun reportLogsSaveError(model: LauncherViewModel, e: Exception) {
    model.message = UiMessage(R.string.logs_error, listOf(e.message ?: "erro"))
}
