/*
 * Runs a PT-BR pack import from a folder tree URI on the caller's dispatcher, switching to the
 * main dispatcher only to touch the model. It marks the model busy, imports, then records the pack
 * or reports the failure. In every case it clears busy at the end.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun importPtbrPackFolderTask(
    context: Context,
    game: SoulsGame,
    treeUri: Uri,
    model: LauncherViewModel,
) {
    withContext(Dispatchers.Main) { markFolderImportBusy(model, game) }
    try {
        val pack = GameFiles.importPtbrPackFolder(context, game, treeUri) { detail, progress ->
            model.viewModelScope.launch(Dispatchers.Main) {
                model.busy = BusyState(R.string.games_busy_importing, detail, progress)
            }
        }
        withContext(Dispatchers.Main) { recordFolderImportedPack(model, game, pack) }
    } catch (e: Exception) {
        AppLog.e("import", "Falha ao importar pacote PT-BR pasta (${game.id})", e)
        withContext(Dispatchers.Main) { reportFolderImportFailure(model, e) }
    } finally {
        withContext(Dispatchers.Main) { model.busy = null }
    }
}
