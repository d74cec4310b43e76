/*
 * Holds a game, a number and three untyped slots. On invoke it renders either the game selection
 * content or the game actions content with the Composer and changed flags it is handed. Each of
 * the two constructors fills the slots in the layout its branch expects, so classId and slot types
 * agree whenever the class is built through them.
 */
package com.calrelix.bonfire.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composer
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.screens.gameActionsContent

// Shared content lambda for a game; classId picks the game selection or the game actions content.
class GameContentLambda : Function2<Any?, Any?, Any?> {
    val classId: Int
    val first: Any?
    val game: SoulsGame
    val number: Int
    val second: Any?
    val third: Any?

    constructor(
        number: Int,
        launcher: ManagedActivityResultLauncher<*, *>,
        launcher1: ManagedActivityResultLauncher<*, *>,
        game: SoulsGame,
        model: LauncherViewModel
    ) {
        // 1 reaches the else branch, which casts first and third as launchers and second as the
        // view model; launcher1 is stored in third.
        classId = 1
        first = launcher
        this.game = game
        this.number = number
        second = model
        third = launcher1
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                val tab = first as SettingsTab
                val function = second as Function1<*, *>
                val function1 = third as Function0<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                // The call order differs from the slots: the stored game sits between tab and the
                // functions, and number comes last before the Compose arguments.
                gameSelectionContent(tab, game, function, function1, number, composer, changed)
            }
            else -> {
                val launcher = first as ManagedActivityResultLauncher<*, *>
                val model = second as LauncherViewModel
                val launcher1 = third as ManagedActivityResultLauncher<*, *>
                val composer = p1 as Composer
                val changed = p2 as Int
                gameActionsContent(launcher, game, number, model, launcher1, composer, changed)
            }
        }
    }

    constructor(
        tab: SettingsTab,
        game: SoulsGame,
        function: Function1<*, *>,
        function1: Function0<*>,
        number: Int
    ) {
        // 0 casts first as the tab, second as a one-argument function and third as a no-argument
        // function.
        classId = 0
        first = tab
        this.game = game
        second = function
        third = function1
        this.number = number
    }
}
