package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

/** Clears the active driver so the system driver is used. */
internal fun LauncherViewModel.applySystemDriver() {
    // A null active driver is what selects the system driver.
    activeDriver = null
    message = UiMessage(R.string.drivers_system_msg)
}
