/*
 * Stores the re-read pack info for this game, turns ptbrPackEnabled off in config, and shows the
 * cleared message.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.PtbrPackInfo
import com.calrelix.bonfire.data.SoulsGame

internal fun LauncherViewModel.clearPtbrPackUpdate(game: SoulsGame, info: PtbrPackInfo) {
    ptbrPacks = ptbrPacks + (game to info)
    updateConfig {
        it.copy(
            ptbrPackEnabled = false,
        )
    }
    message = UiMessage(R.string.games_ptbr_cleared)
}
