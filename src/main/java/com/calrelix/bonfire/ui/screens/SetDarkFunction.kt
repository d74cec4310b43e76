/*
 * Adapts the view model's applyDark to a (DarkMode) -> Unit callback that forwards each chosen
 * mode.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetDarkFunction(
    private val viewModel: LauncherViewModel
) : (DarkMode) -> Unit {
    override fun invoke(mode: DarkMode) {
        viewModel.applyDark(mode)
    }
}
