/*
 * Acts as a bound reference to the view model's selectGame. It takes one SoulsGame and forwards it
 * to the receiver captured at construction.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.SoulsGame
import kotlin.jvm.internal.FunctionReferenceImpl

internal class LauncherAppKtLauncherApp13Select(obj: Any?) :
    FunctionReferenceImpl(1, obj, LauncherViewModel::class.java, "selectGame", "selectGame(Lcom/calrelix/bonfire/data/SoulsGame;)V", 0),
    Function1<SoulsGame, Unit> {

    override fun invoke(p0: SoulsGame) {
        (receiver as LauncherViewModel).selectGame(p0)
    }
}
