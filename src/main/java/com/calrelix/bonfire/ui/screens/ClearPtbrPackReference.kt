/*
 * Wraps LauncherViewModel.clearPtbrPack as a no-argument function. Its equality and hash code
 * follow the view model, so two wrappers over equal view models compare equal and hash alike.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

internal class ClearPtbrPackReference(
    private val viewModel: LauncherViewModel,
) : Function0<Unit> {
  override fun invoke() {
    viewModel.clearPtbrPack()
  }

  override fun equals(other: Any?): Boolean {
    return when {
      this === other  -> true
      other !is ClearPtbrPackReference  -> false
      else  -> viewModel == other.viewModel
    }
  }

  override fun hashCode(): Int = viewModel.hashCode()
}
