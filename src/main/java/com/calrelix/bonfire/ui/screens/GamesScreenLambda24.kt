/*
 * Supplies column content for one SoulsGame. Invoke receives the ColumnScope as p1 and passes it,
 * along with game, model, Composer and changed flags, to screenAction11 when classId is 0 and to
 * screenAction12 for any other id.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel

// classId picks which column content this instance stands for.
class GamesScreenLambda24(
    private val game: SoulsGame,
    private val model: LauncherViewModel,
    private val classId: Int,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(p1: ColumnScope, composer: Composer, changed: Int) {
    return when (classId) {
      0 -> screenAction11(game, model, p1, composer, changed)
      else -> screenAction12(game, model, p1, composer, changed)
    }
  }
}
