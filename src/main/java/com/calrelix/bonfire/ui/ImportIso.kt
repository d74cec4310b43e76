/*
 * Imports a game's ISO from a content Uri off the main thread, calling the view model on the main
 * thread at each step: start, progress, then done or fail, then finish.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun LauncherViewModel.importIso(context: Context, game: SoulsGame, uri: Uri) {
    withContext(Dispatchers.Main) { importIsoStart(game) }
    try {
        // Progress is posted with launch, so reporting does not suspend the copy.
        val info = GameFiles.importIso(context, game, uri) { stage, fraction ->
            viewModelScope.launch(Dispatchers.Main) { importIsoInfoUpdate(stage, fraction) }
        }
        withContext(Dispatchers.Main) { importIsoDone(game, info) }
    } catch (e: Exception) {
        AppLog.e("import", "Falha ao importar ISO (${game.id})", e)
        withContext(Dispatchers.Main) { importIsoFail(e) }
    } finally {
        // Runs after success or failure alike.
        withContext(Dispatchers.Main) { importIsoFinish() }
    }
}
