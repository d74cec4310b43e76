/*
 * Marks the model busy with an importing message naming the game's PT-BR pack.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SoulsGame

internal suspend fun markZipImportBusy(model: LauncherViewModel, game: SoulsGame) {
    model.busy = BusyState(R.string.games_busy_importing, "${game.displayName} (PT-BR)")
}
