package com.calrelix.bonfire.ui

import android.view.InputDevice
import android.view.KeyEvent
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.game.GameActivity
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.screenTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppPaths.init(app)
        prepareScreens()
    }

    private var controller: ActivityController<LauncherActivity>? = null

    @After
    fun tearDown() {
        controller?.let { close(it) }
    }

    private fun launch(): ActivityController<LauncherActivity> =
        Robolectric.buildActivity(LauncherActivity::class.java).setup().also { c ->
            controller = c
            waitFor("the home screen") { "Dark Souls II" in screenTexts(c.get()) }
        }

    private fun pad(activity: LauncherActivity, keyCode: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.dispatchKeyEvent(KeyEvent(0, 0, action, keyCode, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD))
        }
        idle()
    }

    @Test
    fun selectingAGameIsSaved() {
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        val activity = launch().get()
        clickText(activity, "Configurações")
        clickText(activity, "Jogos")
        clickText(activity, "Dark Souls II")
        assertEquals(SoulsGame.DS2, LauncherPrefs(app).selectedGame)
        clickText(activity, "Dark Souls")
        assertEquals(SoulsGame.DS1, LauncherPrefs(app).selectedGame)
    }

    @Test
    fun startLaunchesAReadyGameAndOtherwiseOffersTheImport() {
        installGame(SoulsGame.DS2)
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        val activity = launch().get()
        clickText(activity, "Iniciar")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertShows(activity, "Dark Souls não importado")
        clickText(activity, "Importar jogo") // to the Games tab
        assertShows(activity, "Jogos")

        clickText(activity, "Dark Souls II")
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        waitFor("DS2 ready") { screenTexts(activity).any { "Pronto para jogar" in it } }
        clickText(activity, "Iniciar")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component?.className)
        assertEquals("ds2", started.getStringExtra("com.calrelix.bonfire.GAME"))
    }

    @Test
    fun exitAsksFirst() {
        val activity = launch().get()
        clickText(activity, "Sair")
        assertShows(activity, "Deseja fechar o launcher?")
        assertFalse(activity.isFinishing)
        clickText(activity, "Sair")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun padShouldersSwitchTheGameAndBGoesBack() {
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        val activity = launch().get()
        pad(activity, KeyEvent.KEYCODE_BUTTON_R1)
        assertEquals(SoulsGame.DS2, LauncherPrefs(app).selectedGame)
        pad(activity, KeyEvent.KEYCODE_BUTTON_L1)
        assertEquals(SoulsGame.DS1, LauncherPrefs(app).selectedGame)

        pad(activity, KeyEvent.KEYCODE_BUTTON_X) // settings
        assertShows(activity, "Gráficos")
        pad(activity, KeyEvent.KEYCODE_BUTTON_R1) // next tab, then B leaves settings
        assertShows(activity, "Zona morta")
        pad(activity, KeyEvent.KEYCODE_BUTTON_B)
        assertShows(activity, "Iniciar")
        assertFalse("Zona morta" in screenTexts(activity))
    }
}
