/*
 * Stores the imported pack for its game, replacing any earlier one. Enables PT-BR only if the pack
 * is installed, then reports its file count.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.PtbrPackInfo
import com.calrelix.bonfire.data.SoulsGame

internal suspend fun recordZipImportedPack(
    model: LauncherViewModel,
    game: SoulsGame,
    pack: PtbrPackInfo,
) {
    model.ptbrPacks = model.ptbrPacks + (game to pack)
    if (pack.installed) model.updateConfig { it.copy(ptbrEnabled = true) }
    model.message = UiMessage(R.string.games_ptbr_import_ok, listOf(pack.fileCount))
}
