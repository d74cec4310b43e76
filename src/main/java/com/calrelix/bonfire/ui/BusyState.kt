/*
 * Busy-indicator data: a string-resource label, optional detail and nullable progress.
 */
package com.calrelix.bonfire.ui

import androidx.annotation.StringRes

data class BusyState(
    @StringRes val label: Int,
    val detail: String = "",
    val progress: Float? = null,
)
