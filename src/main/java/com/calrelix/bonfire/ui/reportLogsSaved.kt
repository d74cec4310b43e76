/*
 * Posts the logs-saved message, which takes no format arguments.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal suspend fun reportLogsSaved(model: LauncherViewModel) {
    model.message = UiMessage(R.string.logs_saved)
}
