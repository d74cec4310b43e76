/*
 * Puts three composable screens behind one Function2 that Compose calls with a Composer and a
 * changed-flags int. The flag and three untyped slots are stored once, and invoke casts the slots
 * for the given classId before passing both Compose arguments through unchanged. The launcher
 * constructor fixes classId at 2 for the games list. The general constructor accepts any classId,
 * so its caller must match slot types to the id.
 */
package com.calrelix.bonfire.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import com.calrelix.bonfire.game.sideMenuHeaderContent
import com.calrelix.bonfire.ui.screens.gamesListContent

// Shared content lambda over a flag and three captured values; classId tells their types.
class FlagContentLambda : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0 is the settings menu, 1 the side menu header, and any other
     * value the games list.
     */
    val classId: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val flag: Boolean

    constructor(
        launcher: ManagedActivityResultLauncher<*, *>,
        model: LauncherViewModel,
        launcher1: ManagedActivityResultLauncher<*, *>,
        flag: Boolean
    ) {
        // 2 reaches the else branch of invoke, which expects launchers in first and third and the
        // view model in second, as assigned below.
        classId = 2
        first = launcher
        second = model
        third = launcher1
        this.flag = flag
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                val list = first as ArrayList<*>
                val tab = second as SettingsTab
                val state = third as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                settingsMenuContent(flag, list, tab, state, composer, changed)
            }
            1 -> {
                val scheme = first as ColorScheme
                val vector = second as ImageVector
                val text = third as String
                val composer = p1 as Composer
                val changed = p2 as Int
                sideMenuHeaderContent(flag, scheme, vector, text, composer, changed)
            }
            else -> {
                val launcher = first as ManagedActivityResultLauncher<*, *>
                val model = second as LauncherViewModel
                val launcher1 = third as ManagedActivityResultLauncher<*, *>
                val composer = p1 as Composer
                val changed = p2 as Int
                gamesListContent(launcher, model, launcher1, flag, composer, changed)
            }
        }
    }

    /**
     * Nothing checks the slot types against classId here; a mismatch surfaces only as a
     * ClassCastException when invoke casts.
     */
    constructor(flag: Boolean, first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.flag = flag
        this.first = first
        this.second = second
        this.third = third
    }
}
