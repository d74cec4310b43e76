/*
 * Enumerates the settings destinations in a fixed order, binding each to a string resource id and
 * a Material filled icon as constructor values. Because main defaults to true, an entry leaves the
 * main set only by passing main = false.
 */
package com.calrelix.bonfire.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Gamepad
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.ui.graphics.vector.ImageVector

import com.calrelix.bonfire.R

/**
 * The settings destinations, each with a title string resource and an icon.
 * [main] is false for destinations outside the main set.
 */
enum class SettingsTab(val title: Int, val icon: ImageVector, val main: Boolean = true) {
    /**
     * Declaration order sets each entry's ordinal and its place in values(); the five entries from
     * GAMES through MORE rely on the default for main.
     */
    GAMES(R.string.tab_games, Icons.Filled.Album),
    GRAPHICS(R.string.tab_graphics, Icons.Filled.Tune),
    CONTROLS(R.string.tab_controls, Icons.Filled.Gamepad),
    DRIVERS(R.string.tab_drivers, Icons.Filled.Memory),
    MORE(R.string.tab_more, Icons.Filled.MoreHoriz),
    /**
     * The last three entries, SYSTEM, DEBUG and ABOUT, each pass main = false.
     */
    SYSTEM(R.string.tab_system, Icons.Filled.Settings, main = false),
    DEBUG(R.string.tab_debug, Icons.Filled.BugReport, main = false),
    ABOUT(R.string.tab_about, Icons.Filled.Info, main = false)
}
