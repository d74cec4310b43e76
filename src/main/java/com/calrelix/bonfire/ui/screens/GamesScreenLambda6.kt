/*
 * Captures three activity-result launchers, a Boolean state, install info, a game and the view
 * model as plain composable content with no scope argument. Every call is forwarded to
 * screenAction14.
 */
package com.calrelix.bonfire.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel

class GamesScreenLambda6(
    private val firstLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val secondLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val thirdLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val state: MutableState<Boolean>,
    private val info: GameInstallInfo,
    private val game: SoulsGame,
    private val model: LauncherViewModel,
) : Function2<Composer, Int, Unit> {
  /**
   * Arguments are interleaved rather than in constructor order: launcher, model, launcher, game,
   * launcher, info, state. Invoke returns Unit, so any result is dropped.
   */
  override fun invoke(composer: Composer, changed: Int) {
    screenAction14(firstLauncher, model, secondLauncher, game, thirdLauncher, info, state, composer, changed)
  }
}
