/*
 * Imports a whole game folder and mirrors its progress in the UI state. It first sets the busy
 * state to the game name on the main thread, then calls GameFiles.importFolder, which reports each
 * file and its fraction. On success it adds the game to the installed entries and shows a success
 * message; on failure it logs and shows the error. The finally block clears the busy state on
 * every path.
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

/**
 * Importa uma pasta inteira. Reporta o progresso durante a cópia; ao terminar, atualiza o
 * instalado daquele jogo e mostra o resultado.
 */
private suspend fun LauncherViewModel.importFolderJob(
    context: Context,
    game: SoulsGame,
    uri: Uri,
) {
    withContext(Dispatchers.Main) {
        busy = BusyState(R.string.games_busy_importing, game.displayName)
    }
    try {
        val info = GameFiles.importFolder(context, game, uri) { file, fraction ->
            viewModelScope.launch(Dispatchers.Main) {
                busy = BusyState(R.string.games_busy_importing, file, fraction)
            }
        }
        withContext(Dispatchers.Main) {
            installs = installs + (game to info)
            message = UiMessage(R.string.games_import_ok, listOf(game.displayName))
        }
    } catch (e: Exception) {
        AppLog.e("import", "Falha ao importar pasta (${game.id})", e)
        withContext(Dispatchers.Main) {
            // Falls back to "erro" when the exception has no message.
            message = UiMessage(R.string.games_import_fail, listOf(e.message ?: "erro"))
        }
    } finally {
        withContext(Dispatchers.Main) {
            busy = null
        }
    }
}
