/*
 * Opens the launcher's profile page for DS1, installed with three test achievements, one secret
 * and one unlocked. Checks the summary line, the list, the lock and secret filters, and the
 * message for DS2, which is not installed. Finally checks that the pad's B button returns to the
 * home screen. installGame and unlock write the data the screen reads. setUp initialises paths and
 * screens; tearDown closes the controller.
 */
package com.calrelix.bonfire.ui

import android.view.InputDevice
import android.view.KeyEvent
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.screenTexts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AchievementsScreenTest {
    private lateinit var controller: ActivityController<LauncherActivity>

    @Before
    fun setUp() {
        AppPaths.init(RuntimeEnvironment.getApplication())
        prepareScreens()
    }

    @After
    fun tearDown() = close(controller)

    @Test
    fun listFilterSecretsAndBack() {
        installGame(
            SoulsGame.DS1,
            listOf(
                TestAchievement(1, "Bonfire", "You lit it", "Light it", 20, secret = false),
                TestAchievement(2, "Bell", "You rang it", "Ring it", 30, secret = false),
                TestAchievement(3, "Hidden", "Found it", "Find it", 50, secret = true),
            ),
        )
        // Only achievement 1, worth 20, is unlocked, so the summary must read 1 of 3 with 20 of
        // the total 100 points (20 + 30 + 50).
        unlock(SoulsGame.DS1, 1 to 133_000_000_000_000_000L)
        controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val activity = controller.get()
        waitFor("the home screen") { "Perfil" in screenTexts(activity) }
        clickText(activity, "Perfil")
        waitFor("the catalogue") { "1 de 3 desbloqueadas · 20/100G" in screenTexts(activity) }

        val all = screenTexts(activity)
        // A locked secret shows the "Conquista secreta" placeholder instead of its name, so
        // "Hidden" must be absent.
        assertTrue(all.containsAll(listOf("Bonfire", "You lit it", "Bell", "Ring it", "Conquista secreta")))
        // The unlock time is shown in a "Desbloqueada em" line, which must contain the year the
        // test expects.
        assertTrue(all.any { it.startsWith("Desbloqueada em ") && "2022" in it })
        assertFalse("Hidden" in all)

        // Locked hides the unlocked "Bonfire". The secrets filter reveals the secret's name and
        // hint. Unlocked brings "Bonfire" back.
        clickText(activity, "Bloqueadas")
        assertFalse("Bonfire" in screenTexts(activity))
        clickText(activity, "Segredos")
        assertTrue(screenTexts(activity).containsAll(listOf("Bell", "Hidden", "Find it")))
        clickText(activity, "Desbloqueadas")
        assertTrue("Bonfire" in screenTexts(activity))

        clickText(activity, "DS2")
        assertTrue("Importe o jogo para ver as conquistas." in screenTexts(activity))

        // Only a B key-down is sent; idle() lets navigation finish before checking for the home
        // screen's "Iniciar".
        activity.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, 0, 0, -1, 0, 0, InputDevice.SOURCE_GAMEPAD))
        idle()
        assertTrue("Iniciar" in screenTexts(activity))
    }
}
