package com.calrelix.bonfire.game

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.calrelix.bonfire.controls.LayoutKind
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.SoulsGame

/**
 * State of the in-game overlay (toast and side menu), read by [InGameOverlayRoot]. Edits go out
 * through [Callbacks]: config changes as a new [GameConfig], pref changes after they are written.
 */
class InGameOverlayState(
    val game: SoulsGame,
    val prefs: LauncherPrefs,
    private val callbacks: Callbacks,
) {
    interface Callbacks {
        fun onCloseMenu()
        fun onConfigChanged(newConfig: GameConfig, refreshRateChanged: Boolean)
        fun onPrefsChanged()
        fun onSelectLayout(kind: LayoutKind)
        fun onExportLogs()
        fun onExitToBonfire()
        fun onOpenControlsEditor()
    }

    var achievementsCatalog by mutableStateOf<AchievementsCatalog?>(null)
    var activeToast by mutableStateOf<NativeGameState.UnlockedAchievement?>(null)
    var config by mutableStateOf(GameConfig.load(game))
    var currentLayout by mutableStateOf(LayoutKind.GAMEPLAY)
    var manualOverride by mutableStateOf(false)
    var gamepadActive by mutableStateOf(false)
    var focusedIndex by mutableIntStateOf(0)
    var menuOpen by mutableStateOf(false)
    var confirmExit by mutableStateOf(false)
    var tab by mutableStateOf(InGameTab.GRAPHICS)
        private set
    /** Bumped after each pref write, so rows read from [prefs] are built again. */
    var prefsVersion by mutableIntStateOf(0)
        private set
    /** Rows of the open tab as last shown; the pad moves and acts on these. */
    var rows: List<MenuRowSpec> = emptyList()

    private var stickY = 0
    private var stickX = 0

    fun syncFromDisk(kind: LayoutKind, manualOverride: Boolean) {
        config = GameConfig.load(game)
        currentLayout = kind
        this.manualOverride = manualOverride
        prefsVersion++
    }

    fun selectTab(tab: InGameTab) {
        this.tab = tab
        focusedIndex = 0
        confirmExit = false
    }

    fun updateConfig(change: (GameConfig) -> GameConfig) {
        val old = config
        val new = change(old)
        if (new == old) return
        config = new
        if (new.volume != old.volume) NativeGameState.setVolume(new.volume)
        callbacks.onConfigChanged(new, new.frameRate != old.frameRate || new.frameGen != old.frameGen)
    }

    fun updatePrefs(change: LauncherPrefs.() -> Unit) {
        prefs.change()
        prefsVersion++
        callbacks.onPrefsChanged()
    }

    fun selectLayout(kind: LayoutKind) {
        currentLayout = kind
        manualOverride = true
        callbacks.onSelectLayout(kind)
    }

    fun closeMenu() = callbacks.onCloseMenu()
    fun exportLogs() = callbacks.onExportLogs()
    fun openControlsEditor() = callbacks.onOpenControlsEditor()

    /** Exit asks first: the first press arms [confirmExit], the second leaves. */
    fun exitToBonfire() {
        if (confirmExit) callbacks.onExitToBonfire() else confirmExit = true
    }

    private fun moveFocus(delta: Int) {
        gamepadActive = true
        if (rows.isNotEmpty()) focusedIndex = (focusedIndex + delta).coerceIn(0, rows.lastIndex)
    }

    private fun step(delta: Int) {
        gamepadActive = true
        when (val row = rows.getOrNull(focusedIndex)) {
            is MenuRowSpec.Cycle -> row.onStep(delta)
            is MenuRowSpec.Range -> row.onValue((row.value + delta * row.step).coerceIn(row.range))
            is MenuRowSpec.Toggle -> row.onToggle(delta > 0)
            else -> {}
        }
    }

    private fun activate() {
        gamepadActive = true
        when (val row = rows.getOrNull(focusedIndex)) {
            is MenuRowSpec.Toggle -> row.onToggle(!row.checked)
            is MenuRowSpec.Action -> row.onClick()
            is MenuRowSpec.Cycle -> row.onStep(1)
            else -> {}
        }
    }

    private fun shiftTab(delta: Int) {
        val tabs = InGameTab.entries
        selectTab(tabs[(tab.ordinal + delta).mod(tabs.size)])
        gamepadActive = true
    }

    /** Pad keys while the menu is open: D-pad moves and steps, A acts, B backs out, LB/RB change tab. */
    fun handleKeyEvent(ev: KeyEvent): Boolean {
        val action: () -> Unit = when (ev.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> { { moveFocus(-1) } }
            KeyEvent.KEYCODE_DPAD_DOWN -> { { moveFocus(1) } }
            KeyEvent.KEYCODE_DPAD_LEFT -> { { step(-1) } }
            KeyEvent.KEYCODE_DPAD_RIGHT -> { { step(1) } }
            KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> { { activate() } }
            KeyEvent.KEYCODE_BUTTON_B -> { { if (confirmExit) confirmExit = false else closeMenu() } }
            KeyEvent.KEYCODE_BUTTON_L1 -> { { shiftTab(-1) } }
            KeyEvent.KEYCODE_BUTTON_R1 -> { { shiftTab(1) } }
            else -> return false
        }
        if (ev.action == KeyEvent.ACTION_DOWN) action()
        return true
    }

    /** Left stick and hat: one focus move or step each time an axis crosses 0.6. */
    fun handleMotionEvent(ev: MotionEvent): Boolean {
        if (ev.source and InputDevice.SOURCE_JOYSTICK != InputDevice.SOURCE_JOYSTICK) return false
        fun dir(a: Float, b: Float) = (if (kotlin.math.abs(a) > kotlin.math.abs(b)) a else b).let { if (it > 0.6f) 1 else if (it < -0.6f) -1 else 0 }
        val y = dir(ev.getAxisValue(MotionEvent.AXIS_Y), ev.getAxisValue(MotionEvent.AXIS_HAT_Y))
        val x = dir(ev.getAxisValue(MotionEvent.AXIS_X), ev.getAxisValue(MotionEvent.AXIS_HAT_X))
        if (y != stickY && y != 0) moveFocus(y)
        if (x != stickX && x != 0) step(x)
        stickY = y; stickX = x
        return true
    }
}
