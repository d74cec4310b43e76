/*
 * Turns downloaded and total byte counts into a 0–1 fraction and posts it on the Main dispatcher.
 */
package com.calrelix.bonfire.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun reportDownloadProgress(viewModel: LauncherViewModel, downloaded: Long, total: Long) {
    // For example, 50 of 200 bytes gives 0.25. A zero or negative total gives 0.
    val fraction = if (total > 0L) {
        (downloaded.toFloat() / total).coerceIn(0f, 1f)
    } else {
        0f
    }
    viewModel.viewModelScope.launch(Dispatchers.Main) {
        reportUpdateProgress(viewModel, fraction)
    }
}
