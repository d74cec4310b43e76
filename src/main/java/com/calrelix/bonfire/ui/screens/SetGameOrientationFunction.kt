/*
 * Adapts the view model's applyGameOrientation to a (GameOrientation) -> Unit callback that
 * forwards each chosen orientation unchanged.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.GameOrientation
import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetGameOrientationFunction(
    private val viewModel: LauncherViewModel
) : (GameOrientation) -> Unit {
    override fun invoke(orientation: GameOrientation) {
        viewModel.applyGameOrientation(orientation)
    }
}
