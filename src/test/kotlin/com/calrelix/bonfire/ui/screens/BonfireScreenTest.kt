package com.calrelix.bonfire.ui.screens

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.ui.GamepadAction
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BonfireScreenTest {
    @Test
    fun padActionsMoveFocusSelectAndAct() {
        // The screen animates forever: frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true)
        val events = MutableSharedFlow<GamepadAction>(extraBufferCapacity = 4)
        val calls = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            DarkSoulsTheme(ThemeMode.BONFIRE, DarkMode.DARK) {
                BonfireScreen(
                    SoulsGame.DS1, emptyMap(), emptyMap(), true, events, false,
                    onSelect = { calls += "select $it" }, onStart = { calls += "start" }, onProfile = { calls += "profile" },
                    onSettings = { calls += "settings" }, onExit = { calls += "exit" },
                )
            }
        }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(50))
        // R1 picks DS2; down to START, right to SETTINGS, confirm; BACK returns to the covers, then exits.
        for (a in listOf(GamepadAction.R1, GamepadAction.DOWN, GamepadAction.RIGHT, GamepadAction.CONFIRM,
            GamepadAction.BACK, GamepadAction.BACK, GamepadAction.START)) {
            assertTrue(events.tryEmit(a))
            looper.idleFor(Duration.ofMillis(50))
        }
        assertEquals(listOf("select DS2", "settings", "exit", "start"), calls)
    }
}
