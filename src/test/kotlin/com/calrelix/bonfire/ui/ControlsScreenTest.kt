/*
 * Walks the launcher's Controls settings for DS1, setting every option either by clicking its text
 * or through the semantics action of the control beside its label. Most values are checked in
 * LauncherPrefs. Deadzone and vibration are checked in the game's toml through GameConfig.load,
 * after waiting, because those writes happen on an IO task. The test then checks that the editor
 * and pad-mapper buttons start their activities, and that the two-step Restore deletes a saved
 * menu layout file.
 */
package com.calrelix.bonfire.ui

import androidx.compose.ui.semantics.SemanticsActions
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.controlNear
import com.calrelix.bonfire.controls.ControlLayoutStore
import com.calrelix.bonfire.controls.ControlsEditorActivity
import com.calrelix.bonfire.controls.LayoutKind
import com.calrelix.bonfire.controls.PadMapperActivity
import com.calrelix.bonfire.controls.SoulsControls
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.ButtonBadge
import com.calrelix.bonfire.data.ControlStyle
import com.calrelix.bonfire.data.Directional
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.TouchMode
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.screenTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ControlsScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LauncherActivity>

    @Before
    fun setUp() {
        AppPaths.init(app)
        prepareScreens()
    }

    @After
    fun tearDown() = close(controller)

    @Test
    fun everyOptionIsSavedAndTheButtonsAct() {
        // Fixes the selected game, so toml writes go to DS1's file, which the later loads read.
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val activity = controller.get()
        waitFor("the home screen") { "Configurações" in screenTexts(activity) }
        clickText(activity, "Configurações")
        clickText(activity, "Controles")

        // Turns touch mode off, matching the TouchMode.OFF expected below.
        clickText(activity, "Desligado")

        // Later clicks in the same row replace earlier ones. The values expected below are DPAD,
        // NINTENDO style and badge NONE.
        clickText(activity, "D-Pad")
        clickText(activity, "Souls")
        clickText(activity, "Nintendo")
        clickText(activity, "Xbox")
        clickText(activity, "Nenhum")
        // controlNear returns the action's lambda; SetProgress takes the new value directly as a
        // float.
        controlNear(activity, "Opacidade", SemanticsActions.SetProgress)(0.5f)
        controlNear(activity, "Escala", SemanticsActions.SetProgress)(1.2f)
        // occurrence = 1 picks the second "Analógico", the camera's, which the assertion below
        // expects as touchCameraDelta = false.
        clickText(activity, "Analógico", occurrence = 1) // the camera's, after the directional's
        controlNear(activity, "Sensibilidade da câmera", SemanticsActions.SetProgress)(2f)
        // Each switch is toggled once, so the assertions below expect the first three off and the
        // last one on.
        for (label in listOf("Vibrar ao tocar", "Troca automática de layout", "Pausar nos menus", "Ocultar botões do overlay")) {
            controlNear(activity, label, SemanticsActions.OnClick)()
        }
        // Each change is written to the toml on its own IO task; one at a time, so they land in order.
        controlNear(activity, "Zona morta", SemanticsActions.SetProgress)(0.2f)
        // Compares against 0.19, not 0.2, so a float read back slightly below 0.2 still passes.
        waitFor("the deadzone in the toml") { GameConfig.load(SoulsGame.DS1).deadzone > 0.19 }
        controlNear(activity, "Vibração", SemanticsActions.OnClick)()
        waitFor("the vibration in the toml") { !GameConfig.load(SoulsGame.DS1).vibration }

        val prefs = LauncherPrefs(app)
        assertEquals(TouchMode.OFF, prefs.touchMode)
        assertEquals(Directional.DPAD, prefs.directional)
        assertEquals(ControlStyle.NINTENDO, prefs.controlStyle)
        assertEquals(ButtonBadge.NONE, prefs.buttonBadge)
        // Values are compared as lists so a mismatch shows every value at once.
        assertEquals(listOf(0.5f, 1.2f, 2f), listOf(prefs.touchOpacity, prefs.touchScale, prefs.touchCameraSensitivity))
        assertFalse(prefs.touchCameraDelta)
        assertEquals(listOf(false, false, false, true), listOf(prefs.touchHaptics, prefs.touchAutoSwitch, prefs.pauseOnMenus, prefs.hideOverlayButtons))

        clickText(activity, "Editar layout")
        // nextStartedActivity returns the intent the click fired, and the component class
        // identifies which activity it targets.
        assertEquals(ControlsEditorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        clickText(activity, "Mapear controle físico")
        assertEquals(PadMapperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Saves a menu layout missing its first element, so a custom controlsMenuFile exists for
        // Restore to remove.
        ControlLayoutStore.save(SoulsControls.defaultLayout(LayoutKind.MENU).let { it.copy(elements = it.elements.drop(1)) })
        // The first Restaurar opens the confirmation dialog and the second confirms it. The menu
        // layout file must then be gone.
        clickText(activity, "Restaurar")
        assertTrue("Restaurar layouts?" in screenTexts(activity))
        clickText(activity, "Restaurar")
        assertFalse(AppPaths.controlsMenuFile.exists())
    }
}
