/*
 * Clears the view model's busy state after a driver import.
 */
package com.calrelix.bonfire.ui

internal fun clearImportBusy(model: LauncherViewModel) {
    model.busy = null
}
