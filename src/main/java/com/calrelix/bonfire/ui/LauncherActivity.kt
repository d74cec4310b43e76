package com.calrelix.bonfire.ui

import android.os.Bundle
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherAudio
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme

/**
 * The launcher's start (MAIN/LAUNCHER): hosts [LauncherApp], turns physical pad keys into
 * [GamepadAction]s for the view model and runs the launcher music with its own lifecycle.
 */
class LauncherActivity : AppCompatActivity() {

    // The view model's properties read AppPaths while it is built, so init runs first.
    private val vm: LauncherViewModel by viewModels()

    // Enabled while the home screen shows with no dialog: system back then asks before leaving,
    // as pad B does on home, instead of closing the launcher at once.
    private val backAtHome = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val pad = vm.gamepadMode
            vm.emitGamepad(GamepadAction.BACK)
            vm.applyGamepadMode(pad)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPaths.init(this)
        onBackPressedDispatcher.addCallback(this, backAtHome)
        setContent {
            DarkSoulsTheme(vm.themeMode, vm.darkMode) {
                LauncherApp(vm, onHomeStateChanged = { backAtHome.isEnabled = it }, onExitApp = { finish() })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LauncherAudio.onLauncherResume(this)
    }

    override fun onPause() {
        LauncherAudio.onLauncherPause()
        super.onPause()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val fromPad = event.isFromSource(InputDevice.SOURCE_GAMEPAD) || event.isFromSource(InputDevice.SOURCE_JOYSTICK)
        val action = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> GamepadAction.LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> GamepadAction.RIGHT
            KeyEvent.KEYCODE_DPAD_UP -> GamepadAction.UP
            KeyEvent.KEYCODE_DPAD_DOWN -> GamepadAction.DOWN
            KeyEvent.KEYCODE_BUTTON_A -> GamepadAction.CONFIRM
            KeyEvent.KEYCODE_BUTTON_B -> GamepadAction.BACK
            // A touch or navigation-bar back stays the system's back.
            KeyEvent.KEYCODE_BACK -> if (fromPad) GamepadAction.BACK else null
            KeyEvent.KEYCODE_BUTTON_L1 -> GamepadAction.L1
            KeyEvent.KEYCODE_BUTTON_R1 -> GamepadAction.R1
            KeyEvent.KEYCODE_BUTTON_X -> GamepadAction.X
            KeyEvent.KEYCODE_BUTTON_Y -> GamepadAction.Y
            KeyEvent.KEYCODE_BUTTON_START -> GamepadAction.START
            else -> null
        } ?: return super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) vm.emitGamepad(action)
        // D-pad and A also reach Compose, which moves focus and clicks in the settings screens.
        return when (action) {
            GamepadAction.LEFT, GamepadAction.RIGHT, GamepadAction.UP, GamepadAction.DOWN,
            GamepadAction.CONFIRM -> super.dispatchKeyEvent(event)
            else -> true
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) vm.applyGamepadMode(false)
        return super.dispatchTouchEvent(ev)
    }
}
