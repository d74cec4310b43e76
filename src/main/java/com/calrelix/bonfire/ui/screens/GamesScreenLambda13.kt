package com.calrelix.bonfire.ui.screens

import com.calrelix.bonfire.ui.LauncherViewModel

// classId picks which screen callback this instance stands for.
class GamesScreenLambda13(
    private val model: LauncherViewModel,
    private val classId: Int,
) : Function0<Unit> {
  /**
   * Any classId other than 0 or 1 runs screenAction44.
   */
  override fun invoke() {
    return when (classId) {
      0 -> screenAction3(model)
      1 -> screenAction20(model)
      else -> screenAction44(model)
    }
  }
}
