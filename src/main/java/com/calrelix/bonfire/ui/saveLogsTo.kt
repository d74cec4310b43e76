/*
 * Writes the exported logs to the given Uri, then reports success or the exception's message. Only
 * the message update switches to the main dispatcher.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri

import com.calrelix.bonfire.data.LogExporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveLogsTo(context: Context, uri: Uri, model: LauncherViewModel) {
    try {
        LogExporter.saveToUri(context, uri)
        withContext(Dispatchers.Main) { reportLogsSaved(model) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportLogsSaveError(model, e) }
    }
}
