/*
 * Clears the model's busy state, ending any import progress it reported.
 */
package com.calrelix.bonfire.ui

internal suspend fun clearZipImportBusy(model: LauncherViewModel) {
    model.busy = null
}
