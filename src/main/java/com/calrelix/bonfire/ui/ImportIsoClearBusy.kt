/*
 * Clears the busy state by setting it to null.
 */
package com.calrelix.bonfire.ui

private suspend fun LauncherViewModel.importIsoClearBusy() {
    busy = null
}
