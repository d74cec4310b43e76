/*
 * Bundles three activity-result launchers, each taking a String array and yielding a nullable Uri,
 * together with a Boolean state, install info, a game and the view model, into column content.
 * There is no classId switch: every call goes to screenAction13.
 */
package com.calrelix.bonfire.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel

class GamesScreenLambda25(
    private val firstLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val secondLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val thirdLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val state: MutableState<Boolean>,
    private val info: GameInstallInfo,
    private val game: SoulsGame,
    private val model: LauncherViewModel,
) : Function3<ColumnScope, Composer, Int, Unit> {
  /**
   * screenAction13 takes its arguments in a different order from the constructor: info, game and
   * model come first, then the three launchers, the state and the scope. Keep both sides in step
   * when editing either one.
   */
  override fun invoke(p1: ColumnScope, composer: Composer, changed: Int) {
    return screenAction13(info, game, model, firstLauncher, secondLauncher, thirdLauncher, state, p1, composer, changed)
  }
}
