/*
 * Exports a game's saves to the destination URI, then posts success or the error text as a
 * main-thread message on the view model.
 */
package com.calrelix.bonfire.ui

import android.content.Context
import android.net.Uri
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SaveManager
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportSaves(
    ctx: Context,
    game: SoulsGame,
    dstUri: Uri,
    model: LauncherViewModel,
) {
    try {
        SaveManager.exportTo(ctx, game, dstUri)
        withContext(Dispatchers.Main) { model.message = UiMessage(R.string.saves_exported) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            model.message = UiMessage(R.string.saves_error, listOf(e.message ?: "erro"))
        }
    }
}
