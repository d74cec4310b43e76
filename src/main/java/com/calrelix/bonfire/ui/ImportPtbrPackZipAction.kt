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

/**
 * Acção extraída de [LauncherViewModel.importPtbrPackZip].
 *
 * Importa um pacote PT-BR em ZIP para o [game]; o estado da UI é actualizado
 * na thread principal.
 */
internal class ImportPtbrPackZipAction(
    private val ctx: Context,
    private val game: SoulsGame,
    private val uri: Uri,
    private val model: LauncherViewModel,
) {
    suspend operator fun invoke() {
        // The step state is set on the main thread before the import starts, so the UI reflects it
        // while the ZIP is read.
        withContext(Dispatchers.Main) { importPtbrPackStep(model, game) }
        try {
            // O progresso chega fora da thread principal; reencaminha-se via viewModelScope.
            val info = GameFiles.importPtbrPackZip(ctx, game, uri) { step, fraction ->
                model.viewModelScope.launch(Dispatchers.Main) {
                    importPtbrPackProgress(model, step, fraction)
                }
            }
            withContext(Dispatchers.Main) { importPtbrPackDone(model, game, info) }
        } catch (e: Exception) {
            AppLog.e("import", "Falha ao importar pacote PT-BR ZIP (${game.id})", e)
            withContext(Dispatchers.Main) { importPtbrPackFailed(model, e) }
        } finally {
            // Runs after either done or failed, so the finish state is always applied.
            withContext(Dispatchers.Main) { importPtbrPackFinished(model) }
        }
    }
}
