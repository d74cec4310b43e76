/*
 * Restores one game's saves from a Uri, refreshes the model's save data, then reports either the
 * restored count or the error.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri

import com.calrelix.bonfire.data.SaveManager
import com.calrelix.bonfire.data.SoulsGame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun restoreSaves(
    context: Context,
    game: SoulsGame,
    uri: Uri,
    model: LauncherViewModel,
) {
    try {
        val n = SaveManager.restoreFrom(context, game, uri)
        // An exception from the refresh is also caught, so the error message replaces the success
        // message even after a completed restore.
        model.refreshSaves()
        withContext(Dispatchers.Main) { reportSavesRestored(model, n) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { reportSavesRestoreError(model, e) }
    }
}
