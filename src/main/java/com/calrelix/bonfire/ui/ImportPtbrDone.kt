/*
 * Stores the game's PT-BR pack info and reports its file count.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.PtbrPackInfo
import com.calrelix.bonfire.data.SoulsGame

internal fun LauncherViewModel.importPtbrDone(game: SoulsGame, pack: PtbrPackInfo) {
    ptbrPacks = ptbrPacks + (game to pack)
    // An installed pack clears the chosen language and turns PT-BR on.
    if (pack.installed) updateConfig { it.copy(language = null, ptbrEnabled = true) }
    setMessage(UiMessage(R.string.games_ptbr_import_ok, listOf(pack.fileCount)))
}
