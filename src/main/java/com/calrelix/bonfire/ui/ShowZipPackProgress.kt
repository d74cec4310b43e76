/*
 * Updates the busy state with the current import detail and optional progress value.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal suspend fun showZipPackProgress(model: LauncherViewModel, detail: String, progress: Float?) {
    model.busy = BusyState(R.string.games_busy_importing, detail, progress)
}
