/*
 * Starts log sharing and sets a message only on failure, on the main dispatcher; success sets no
 * message.
 */
package com.calrelix.bonfire.ui

import android.content.Context

import com.calrelix.bonfire.data.LogExporter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareLogs(context: Context, model: LauncherViewModel) {
    try {
        LogExporter.share(context)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportLogsShareError(model, e) }
    }
}
