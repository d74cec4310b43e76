/*
 * Marks the view model busy with the import label and name.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun startImportDriver(
    model: LauncherViewModel,
    name: String,
) {
    model.busy = BusyState(R.string.drivers_import, name)
}
