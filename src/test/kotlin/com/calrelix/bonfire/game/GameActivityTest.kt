/*
 * Runs GameActivity under Robolectric with the SDL layer replaced by recorders: SDLActivity's
 * started lists and SDLControllerManager.buttonsDown. ShadowEnv captures every environment
 * variable the activity sets. A Portuguese landscape screen lets on-screen texts be matched in
 * that language. Each test lays out files under AppPaths, starts the game through startGame, and
 * checks what reaches the engine: the toml argument, libraries, environment, driver copy and
 * display mode. Other tests cover how touch, pad chords, broadcasts and the keyboard dialog are
 * handled.
 */
package com.calrelix.bonfire.game

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.Display
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.calrelix.bonfire.controls.PadInput
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.FrameGenMode
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.IsoSource
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.screenTexts
import com.calrelix.bonfire.ui.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.libsdl.app.SDLActivity
import org.libsdl.app.SDLControllerManager
import org.libsdl.app.SoulsPad
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR-w800dp-h400dp-land", shadows = [ShadowEnv::class, ShadowDetachableFd::class])
class GameActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun paths() {
        // ShadowEnv.env is a static map, so values from an earlier test would leak into this one
        // unless it is cleared first.
        ShadowEnv.env.clear()
        AppPaths.init(context)
        prepareScreens()
    }

    @Test
    fun startPreparesTomlEnvironmentAndArgumentsForAnImportedGame() {
        val game = SoulsGame.DS2
        // A default.xex in the game folder plus a saved IsoSource make the game count as imported.
        // The ISO is 4096 zero bytes, since only its length and descriptor matter here.
        File(AppPaths.gameDir(game).apply { mkdirs() }, "default.xex").writeBytes(ByteArray(64))
        val iso = File(context.cacheDir, "ds2.iso").apply { writeBytes(ByteArray(4096)) }
        IsoSource.save(game, Uri.fromFile(iso), iso.length())
        // cvars.txt holds a toml-style cvar and an "env:" line. The checks below expect
        // shader_cache to arrive as REX_SHADER_CACHE and the env: line to be set verbatim as
        // TU_DEBUG.
        File(AppPaths.appDir, "cvars.txt").writeText("shader_cache = \"on\"\nenv:TU_DEBUG=noconform\n")
        // An ARM64 ELF header is enough for the driver check; the copy goes to filesDir/driver.
        val elf = ByteArray(64).also { it[0] = 0x7f; it[1] = 'E'.code.toByte(); it[2] = 'L'.code.toByte(); it[3] = 'F'.code.toByte(); it[4] = 2; it[18] = 183.toByte() }
        File(AppPaths.activeDriverDir.apply { mkdirs() }, "libvulkan_custom.so").writeBytes(elf)

        val activity = startGame(game)

        val toml = AppPaths.userToml(game)
        // present_effect only appears after the activity has written the game's config to the toml
        // before launch.
        assertTrue(toml.readText().contains("present_effect"))
        // Libraries are recorded in load order with the game's own library last, and the engine
        // gets exactly one argument: the toml path.
        assertEquals(listOf("SDL3", "rexruntime", "rexgpu-xenos", "game_ds2"), SDLActivity.startedLibraries.toList())
        assertTrue(SDLActivity.startedMainSharedObject.endsWith("/libgame_ds2.so"))
        assertEquals(listOf("--config=" + toml.absolutePath), SDLActivity.startedArguments.toList())
        val env = ShadowEnv.env
        assertEquals(AppPaths.appDir.absolutePath, env["REX_APP_DIR"])
        assertEquals("true", env["REX_ASYNC_SHADER_COMPILATION"])
        // A non-negative number shows the ISO descriptor was opened and handed over.
        assertTrue(env["SOULS_ISO_FD"]!!.toInt() >= 0)
        assertEquals("on", env["REX_SHADER_CACHE"])
        assertEquals("noconform", env["TU_DEBUG"])
        // The driver directory value ends with "/" and points at the activity's private copy, not
        // at the shared activeDriverDir.
        assertEquals(File(activity.filesDir, "driver").absolutePath + "/", env["REX_VULKAN_DRIVER_DIR"])
        assertTrue(File(activity.filesDir, "driver/libvulkan_custom.so").isFile)
        assertEquals(AppPaths.lastRunLog(game).absolutePath, env["REX_LOG_FILE"])
        assertTrue(activity.window.decorView.all().any { it is TouchControlsView })
    }

    @Test
    fun invalidDriverIsRecordedAsFailedAndTheSystemDriverIsUsed() {
        // A file that is not an ELF fails the driver check. The reason is recorded in .failed, and
        // REX_VULKAN_DRIVER_NAME stays unset so the system driver is used.
        File(AppPaths.activeDriverDir.apply { mkdirs() }, "libvulkan_custom.so").writeText("not an ELF")
        startGame(SoulsGame.DS1)
        assertTrue(File(AppPaths.activeDriverDir, ".failed").readText().isNotBlank())
        assertNull(ShadowEnv.env["REX_VULKAN_DRIVER_NAME"])
    }

    @Test
    fun touchOnAButtonPressesAndReleasesTheVirtualPad() {
        val activity = startGame(SoulsGame.DS1)
        // idle() lets layout run, so the touch view has a real width and height before button
        // fractions are turned into pixels.
        idle()
        val view = activity.window.decorView.all().filterIsInstance<TouchControlsView>().single()
        // Picks the last visible element bound to exactly A. Its x and y are fractions of the
        // view, so the window point is the view's offset plus fraction times size.
        val button = view.layout.elements.last { it.visible && it.inputs == setOf(PadInput.A) }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + button.x * view.width
        val y = at[1] + button.y * view.height
        val t = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // A touch on the button must show up as a held A on the virtual pad's device, and
        // releasing the touch must clear it.
        assertTrue(KeyEvent.KEYCODE_BUTTON_A in SDLControllerManager.buttonsDown[SoulsPad.DEVICE_ID]!!)
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertFalse(KeyEvent.KEYCODE_BUTTON_A in SDLControllerManager.buttonsDown[SoulsPad.DEVICE_ID]!!)
    }

    /**
     * Sends a gamepad key from device id 7. With no action it sends a full press then release.
     * settle(60) then runs three 20 ms steps so the overlay can react.
     */
    private fun pad(activity: GameActivity, code: Int, action: Int = -1) {
        fun send(a: Int) = activity.dispatchKeyEvent(
            KeyEvent(0, 0, a, code, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD))
        if (action >= 0) send(action) else { send(KeyEvent.ACTION_DOWN); send(KeyEvent.ACTION_UP) }
        settle(60)
    }

    @Test
    fun selectStartOpensTheMenuAChangeIsSavedAndExitAsksFirst() {
        val game = SoulsGame.DS2
        GameConfig.save(game, GameConfig(presentEffect = "cas"))
        val activity = startGame(game)
        // Select then Start held together form the menu chord, and Select's down is sent before
        // Start's.
        pad(activity, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.ACTION_DOWN)
        pad(activity, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.ACTION_DOWN)
        waitFor("the side menu") { "LB/RB abas · A escolher · B fechar" in screenTexts(activity) }
        // The chord's first button reached the game as a press, and it got its release too.
        assertFalse(KeyEvent.KEYCODE_BUTTON_SELECT in SDLControllerManager.buttonsDown[7].orEmpty())
        pad(activity, KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.ACTION_UP)
        pad(activity, KeyEvent.KEYCODE_BUTTON_START, KeyEvent.ACTION_UP)

        // First row is the upscaler: right steps cas -> fsr, saved to the game's toml.
        pad(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor("the saved toml") { AppPaths.userToml(game).readText().contains("present_effect = \"fsr\"") }

        // The overlay's state is read by reflection, so tab and confirmExit can be checked without
        // matching on-screen text.
        val state = activity.overlayState()
        // Two R1 presses step two tabs to the right, which must land on SESSION.
        pad(activity, KeyEvent.KEYCODE_BUTTON_R1)
        pad(activity, KeyEvent.KEYCODE_BUTTON_R1)
        assertEquals(InGameTab.SESSION, state.tab)
        // Three downs reach the exit row. The first A only sets confirmExit; the second A actually
        // finishes the activity.
        repeat(3) { pad(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        pad(activity, KeyEvent.KEYCODE_BUTTON_A)
        assertTrue(state.confirmExit)
        assertFalse(activity.isFinishing)
        pad(activity, KeyEvent.KEYCODE_BUTTON_A)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun autoPilotAchBroadcastShowsTheToast() {
        val activity = startGame(SoulsGame.DS1)
        // adb's shell holds DUMP, the permission the receiver asks of a sender.
        shadowOf(context).grantPermissions(Manifest.permission.DUMP)
        activity.sendBroadcast(Intent(AutoPilot.ACTION).putExtra("cmd", "ach"))
        waitFor("the achievement toast") { "Achievement test notification" in screenTexts(activity) }
    }

    @Test
    fun autoPilotPinWithoutNameFiltersNoThreadNameAndOnlyADumpHolderIsHeard() {
        val activity = startGame(SoulsGame.DS1)
        activity.sendBroadcast(Intent(AutoPilot.ACTION).putExtra("cmd", "pin f0"))
        idle()
        assertFalse(AppPaths.appLog.isFile && AppPaths.appLog.readText().contains("pin f0"))
        // Once DUMP is granted the same command is obeyed, and a pin with no thread name is logged
        // with an empty name list "[]".
        shadowOf(context).grantPermissions(Manifest.permission.DUMP)
        activity.sendBroadcast(Intent(AutoPilot.ACTION).putExtra("cmd", "pin f0"))
        idle()
        assertTrue(AppPaths.appLog.readText().contains("pin f0 []"))
    }

    @Test
    fun keyboardDialogOffTheMainThreadReturnsTheTextOrNullOnCancel() {
        val activity = startGame(SoulsGame.DS1)
        // showKeyboardDialog blocks its caller until a button is pressed, so it runs on its own
        // thread while this thread finds the EditText, types and clicks. result starts as "unset"
        // so a call that never returns fails the check. join waits at most 5 s.
        fun ask(answer: (EditText) -> String): String? {
            var result: String? = "unset"
            val engine = Thread { result = activity.showKeyboardDialog("Nome", "Nome do personagem", "", 16) }.apply { start() }
            var input: EditText? = null
            waitFor("the text prompt") { input = activity.window.decorView.all().filterIsInstance<EditText>().firstOrNull(); input != null }
            val button = answer(input!!)
            activity.window.decorView.all().filterIsInstance<Button>().first { it.text == button }.performClick()
            engine.join(5000)
            return result
        }
        assertEquals("Solaire", ask { it.setText("Solaire"); "Confirmar" })
        // Cancel returns null even though text was typed.
        assertNull(ask { it.setText("Lautrec"); "Cancelar" })
    }

    @Test
    fun frameGenerationPicksTheClosestModeAtOrAboveTheTarget() {
        val game = SoulsGame.DS2
        // DS2 at 60 FPS with frame generation targets 120 Hz, per the comment below.
        GameConfig.save(game, GameConfig(frameRate = 60, frameGen = FrameGenMode.ZERO))
        val display = context.getSystemService(android.hardware.display.DisplayManager::class.java)!!.getDisplay(Display.DEFAULT_DISPLAY)
        val cur = display.mode
        val w = cur.physicalWidth
        val h = cur.physicalHeight
        // Target 120 Hz (DS2 at 60 FPS): 90 is below it, 144 is the closest at or above.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
            cur, Display.Mode(11, w, h, 90f), Display.Mode(12, w, h, 144f), Display.Mode(13, w, h, 165f), Display.Mode(14, w / 2, h / 2, 120f))
        val activity = startGame(game)
        assertEquals(12, activity.window.attributes.preferredDisplayModeId)
    }
}
