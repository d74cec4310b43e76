/*
 * Packages a call to moreAndSystemScreenLambda33 as a three-argument function object: the
 * constructor captures a variant, two activity-result launchers, a game and the view model, and
 * invoke casts the untyped scope and composer before forwarding.
 */
package com.calrelix.bonfire.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel

internal class MoreAndSystemScreensLambda33(
    private val variant: Int,
    private val launcher: ManagedActivityResultLauncher<android.content.Intent, android.net.Uri?>,
    private val otherLauncher: ManagedActivityResultLauncher<android.content.Intent, android.net.Uri?>,
    private val game: SoulsGame,
    private val model: LauncherViewModel
) : (Any, Any, Int) -> Unit {
    override fun invoke(scope: Any, composer: Any, changed: Int) {
        // The callee takes game before launcher and otherLauncher last, unlike the constructor's
        // order.
        moreAndSystemScreenLambda33(variant, game, launcher, model, otherLauncher, scope as ColumnScope, composer as Composer, changed)
    }
}
