/*
 * Shows an import failure message, with fallback text when none.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun reportImportError(
    model: LauncherViewModel,
    e: Exception,
) {
    model.message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: "erro"))
}
