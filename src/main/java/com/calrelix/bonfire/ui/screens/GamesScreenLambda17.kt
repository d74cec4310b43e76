/*
 * Turns one MutableState<Boolean> into composable content. Invoke passes the state, the Composer
 * and the changed flags through unchanged to the screenAction that classId selects, and any id
 * outside 0..2 reaches screenAction31.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

// classId picks which composable content this instance stands for.
class GamesScreenLambda17(
    private val state: MutableState<Boolean>,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    return when (classId) {
      0 -> screenAction9(state, composer, changed)
      1 -> screenAction33(state, composer, changed)
      2 -> screenAction30(state, composer, changed)
      else -> screenAction31(state, composer, changed)
    }
  }
}
