/*
 * Adapts the view model's setLanguage to an (AppLanguage) -> Unit callback that forwards each
 * chosen language.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.AppLanguage
import com.calrelix.bonfire.ui.LauncherViewModel

internal class SetLanguageFunction(
    private val viewModel: LauncherViewModel
) : (AppLanguage) -> Unit {
    override fun invoke(language: AppLanguage) {
        viewModel.setLanguage(language)
    }
}
