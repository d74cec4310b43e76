/*
 * Wraps LauncherViewModel.selectGame as a one-argument function. Equality and hash code follow the
 * view model, so a fresh wrapper over an equal view model compares equal to the previous one.
 */
package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel

internal class SelectGameReference(
    private val viewModel: LauncherViewModel,
) : Function1<SoulsGame, Unit> {
  override fun invoke(p1: SoulsGame) {
    viewModel.selectGame(p1)
  }

  override fun equals(other: Any?): Boolean {
    return when {
      this === other  -> true
      other !is SelectGameReference  -> false
      else  -> viewModel == other.viewModel
    }
  }

  override fun hashCode(): Int = viewModel.hashCode()
}
