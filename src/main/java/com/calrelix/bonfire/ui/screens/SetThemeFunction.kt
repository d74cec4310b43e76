/*
 * Adapts the view model's applyTheme to a (ThemeMode) -> Unit callback that forwards each chosen
 * theme mode.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetThemeFunction(
    private val viewModel: LauncherViewModel
) : (ThemeMode) -> Unit {
    override fun invoke(mode: ThemeMode) {
        viewModel.applyTheme(mode)
    }
}
