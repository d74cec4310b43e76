/*
 * Posts the restore success message, with the restored count as its one argument.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R

import kotlin.collections.listOf

internal suspend fun reportSavesRestored(model: LauncherViewModel, n: Int) {
    model.message = UiMessage(R.string.saves_restored, listOf(n))
}
