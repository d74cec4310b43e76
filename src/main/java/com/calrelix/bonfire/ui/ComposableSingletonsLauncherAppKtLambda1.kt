/*
 * Lets one class stand for any of five stored composable bodies, picked by the id given at
 * construction.
 */
package com.calrelix.bonfire.ui

import androidx.compose.runtime.Composer
import kotlin.Unit

class ComposableSingletonsLauncherAppKtLambda1(val id: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Ids 0 to 3 call their matching lambda; any other id, including a negative one, falls
        // through to the fifth.
        when (id) {
            0 -> `ComposableSingletons$LauncherAppKt`.LauncherAppLambda0(composer, changed)
            1 -> `ComposableSingletons$LauncherAppKt`.LauncherAppLambda1(composer, changed)
            2 -> `ComposableSingletons$LauncherAppKt`.LauncherAppLambda2(composer, changed)
            3 -> `ComposableSingletons$LauncherAppKt`.LauncherAppLambda3(composer, changed)
            else -> `ComposableSingletons$LauncherAppKt`.LauncherAppLambda4(composer, changed)
        }
    }
}
