/*
 * Exercises LauncherActivity through clicks and gamepad keys, checking results in LauncherPrefs,
 * the intents it starts and the texts on screen. launch() stores the controller before waiting for
 * the home screen, so tearDown can close it even when the wait fails. Tests cover game selection,
 * Start with and without an imported game, exit confirmation, and pad navigation. Others cover the
 * More pages (theme, links, app language), where appLanguageSwitchesTheLauncherTexts restarts the
 * launcher under each locale it picks.
 */
package com.calrelix.bonfire.ui

import android.content.Intent
import android.view.InputDevice
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatDelegate
import com.calrelix.bonfire.R
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.ThemeMode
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

    /**
     * Nullable so tearDown skips closing in a test that never launched.
     */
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

    /**
     * Sends a full press and release from device id -1 with the gamepad source, then idles so the
     * screen reacts before the caller checks it.
     */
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
        // Each click on a game's row must save that game as selected right away.
        assertEquals(SoulsGame.DS2, LauncherPrefs(app).selectedGame)
        clickText(activity, "Dark Souls")
        assertEquals(SoulsGame.DS1, LauncherPrefs(app).selectedGame)
    }

    @Test
    fun startLaunchesAReadyGameAndOtherwiseOffersTheImport() {
        // Only DS2 is installed while DS1 is selected. Start must start nothing and show the "not
        // imported" notice instead.
        installGame(SoulsGame.DS2)
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        val activity = launch().get()
        clickText(activity, "Iniciar")
        assertNull(shadowOf(activity).nextStartedActivity)
        assertShows(activity, "Dark Souls não importado")
        clickText(activity, "Importar jogo") // to the Games tab
        assertShows(activity, "Jogos")

        clickText(activity, "Dark Souls II")
        // Back leaves the Games tab for home, where DS2, just selected, must show "Pronto para
        // jogar" before Start can launch it.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        waitFor("DS2 ready") { screenTexts(activity).any { "Pronto para jogar" in it } }
        clickText(activity, "Iniciar")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GameActivity::class.java.name, started.component?.className)
        // The game is passed to GameActivity as its id string in the "com.calrelix.bonfire.GAME"
        // extra.
        assertEquals("ds2", started.getStringExtra("com.calrelix.bonfire.GAME"))
    }

    @Test
    fun exitAsksFirst() {
        val activity = launch().get()
        clickText(activity, "Sair")
        assertShows(activity, "Deseja fechar o launcher?")
        // The first Sair only opens the confirmation; the second one finishes the activity.
        assertFalse(activity.isFinishing)
        clickText(activity, "Sair")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun padShouldersSwitchTheGameAndBGoesBack() {
        LauncherPrefs(app).selectedGame = SoulsGame.DS1
        val activity = launch().get()
        // R1 moves to the next game and L1 back, and each change is saved.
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
        // "Zona morta" must be gone after B, showing settings were left rather than just the tab
        // changed.
        assertFalse("Zona morta" in screenTexts(activity))
    }

    /** Opens a page of Settings → More by its entry's line, in the activity's language. */
    private fun openMore(activity: LauncherActivity, entrySub: Int) {
        // Each label is resolved with getString in the activity's current locale. This keeps the
        // helper working after the language test switches locale.
        for (text in listOf(R.string.bonfire_settings, R.string.tab_more, entrySub)) clickText(activity, activity.getString(text))
    }

    @Test
    fun themeChangeKeepsTheSystemPageAndIsSaved() {
        val activity = launch().get()
        openMore(activity, R.string.more_system_sub)
        // After each theme choice the System page must still be shown, with "Modo escuro" on
        // screen, and the mode must be saved.
        for ((label, mode) in listOf("Material You" to ThemeMode.MATERIAL_YOU, "Bonfire" to ThemeMode.BONFIRE)) {
            clickText(activity, label)
            assertShows(activity, "Modo escuro")
            assertEquals(mode, LauncherPrefs(app).themeMode)
        }
    }

    @Test
    fun aboutLinksOpenTheirPages() {
        val activity = launch().get()
        openMore(activity, R.string.more_about_sub)
        val links = listOf("GitHub" to "https://code.example/launcher", "Discord" to "https://chat.example/launcher",
            "YouTube" to "https://video.example/launcher", "ReXGlue SDK" to "https://github.com/rexglue/rexglue-sdk")
        // nextStartedActivity returns one intent per click, so each link is checked against the
        // VIEW intent and URL it just fired.
        for ((label, url) in links) {
            clickText(activity, label)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to url, started.action to started.dataString)
        }
    }

    @Test
    fun appLanguageSwitchesTheLauncherTexts() {
        var activity = launch().get()
        // Each choice is paired with the Settings label expected in that language after the
        // restart.
        for ((choice, settings) in listOf("EN" to "Settings", "ES" to "Configuración", "PT" to "Configurações")) {
            openMore(activity, R.string.more_system_sub)
            clickText(activity, choice)
            // Android applies the per-app locale to the configuration; the launcher starts again under it.
            val locale = AppCompatDelegate.getApplicationLocales()[0]!!
            // Builds a qualifier such as "en" or, when the locale has a country, "pt-rBR" style,
            // so Robolectric's configuration matches the chosen locale.
            RuntimeEnvironment.setQualifiers(locale.language + if (locale.country.isEmpty()) "" else "-r${locale.country}")
            // The old launcher is closed and a new one launched, so the texts are read from an
            // activity created under the new locale.
            close(controller!!)
            activity = launch().get()
            assertShows(activity, settings)
        }
    }
}
