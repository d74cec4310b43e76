/*
 * Sets the active driver name as given and shows the failure reason as an error message.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

internal fun LauncherViewModel.checkDriverFallback(active: String, failedReason: String) {
    activeDriver = active
    message = UiMessage(R.string.drivers_error_msg, listOf(failedReason))
}
