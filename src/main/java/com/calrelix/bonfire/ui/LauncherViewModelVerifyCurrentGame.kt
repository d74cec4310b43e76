package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.SoulsGame
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Re-inspects the game's install and the DS2 DLC state, then updates state on the main thread. */
internal suspend fun LauncherViewModel.verifyCurrentGame(game: SoulsGame) {
    withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_verifying, game.displayName) }
    // Both inspections run on the caller's dispatcher, between the two main-thread blocks.
    val report = GameFiles.inspect(game)
    val dlcReport = GameFiles.inspectDs2Dlc()
    withContext(Dispatchers.Main) {
        // Builds a new map that replaces only this game's entry.
        installs = installs + (game to report)
        ds2Dlc = dlcReport
        busy = null
        message = UiMessage(if (report.ready) R.string.games_verified_ok else R.string.games_verified_missing)
    }
}
