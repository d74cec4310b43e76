/*
 * Builds composable content around a view model and an index that is fixed at construction, so
 * showing a different index needs a new instance. Invoke hands model, index, Composer and changed
 * flags to the screenAction chosen by classId. Every id other than 0..5 goes to screenAction65.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.runtime.Composer
import com.calrelix.bonfire.ui.LauncherViewModel

// classId picks which composable content this instance stands for.
class GamesScreenLambda19(
    private val model: LauncherViewModel,
    private val index: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    return when (classId) {
      0 -> screenAction10(model, index, composer, changed)
      1 -> screenAction32(model, index, composer, changed)
      2 -> screenAction24(model, index, composer, changed)
      3 -> screenAction48(model, index, composer, changed)
      4 -> screenAction49(model, index, composer, changed)
      5 -> screenAction50(model, index, composer, changed)
      else -> screenAction65(model, index, composer, changed)
    }
  }
}
