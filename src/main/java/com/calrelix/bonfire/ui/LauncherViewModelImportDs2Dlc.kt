/*
 * Imports the Dark Souls II disc 2 / DLC content from a picked URI and keeps the launcher's busy
 * overlay and message in step with it. Every UI state change is switched to the Main dispatcher.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.data.GameFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun LauncherViewModel.importDs2Dlc(ctx: Context, uri: Uri) {
    withContext(Dispatchers.Main) {
        setBusy(BusyState(R.string.games_busy_importing, "Dark Souls II (Disco 2 / DLC)"))
    }
    try {
        // Each progress callback launches its own Main update in viewModelScope without waiting
        // for it. The title stays the importing string, and only detail and progress change.
        val info = GameFiles.importDs2Dlc(ctx, uri) { detail, progress ->
            viewModelScope.launch(Dispatchers.Main) {
                setBusy(BusyState(R.string.games_busy_importing, detail = detail, progress = progress))
            }
        }
        withContext(Dispatchers.Main) {
            // Stores the result, and the success message reports its package count.
            setDs2Dlc(info)
            setMessage(UiMessage(R.string.games_ds2_dlc_import_ok, listOf(info.packageCount)))
        }
    } catch (e: Exception) {
        AppLog.e("import", "Falha ao importar Disco 2 / DLC (ds2)", e)
        withContext(Dispatchers.Main) {
            setMessage(UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro")))
        }
    } finally {
        withContext(Dispatchers.Main) {
            // Runs after both success and failure, clearing the overlay set at the start.
            setBusy(null)
        }
    }
}
