package com.calrelix.bonfire.ui.screens

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.ui.VmTest
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

class SettingsScreensTest : VmTest() {
    @Test
    fun everySettingsScreenComposesInBothThemes() {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val screens = listOf<@Composable () -> Unit>(
            { GamesScreen(vm) }, { PerformanceScreen(vm) }, { DriversScreen(vm) }, { MoreScreen {} },
            { SystemScreen(vm) }, { DebugScreen(vm) }, { AboutScreen(vm) },
        )
        for ((theme, dark) in listOf(ThemeMode.BONFIRE to DarkMode.DARK, ThemeMode.MATERIAL_YOU to DarkMode.LIGHT)) {
            vm.applyTheme(theme)
            vm.applyDark(dark)
            for (screen in screens) {
                activity.setContent { DarkSoulsTheme(vm.themeMode, vm.darkMode, screen) }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }
    }
}
