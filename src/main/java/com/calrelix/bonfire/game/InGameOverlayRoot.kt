package com.calrelix.bonfire.game

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.controls.LayoutKind
import com.calrelix.bonfire.data.ButtonBadge
import com.calrelix.bonfire.data.ControlStyle
import com.calrelix.bonfire.data.Directional
import com.calrelix.bonfire.data.FrameGenMode
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.TouchMode
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme
import com.calrelix.bonfire.ui.theme.bonfireMenuStyle
import kotlin.math.roundToInt

/** The in-game overlay: achievement toast on top and, while the menu is open, the side drawer. */
@Composable
fun InGameOverlayRoot(state: InGameOverlayState) {
    DarkSoulsTheme(state.prefs.themeMode, state.prefs.darkMode) {
        Box(Modifier.fillMaxSize()) {
            if (state.menuOpen) {
                Box(
                    Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.45f))
                        .clickable(remember { MutableInteractionSource() }, null) { state.closeMenu() }
                )
                SideDrawer(state, Modifier.align(Alignment.CenterEnd))
            }
            AchievementToastBanner(state.activeToast, state.game, Modifier.align(Alignment.TopCenter).padding(top = 12.dp))
        }
    }
}

@Composable
private fun SideDrawer(state: InGameOverlayState, modifier: Modifier) {
    val rows = menuRows(state)
    SideEffect { state.rows = rows }
    val list = rememberLazyListState()
    LaunchedEffect(state.focusedIndex, state.tab) {
        if (state.focusedIndex in rows.indices) list.animateScrollToItem(state.focusedIndex)
    }
    Surface(modifier.fillMaxHeight().width(380.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.97f)) {
        Column(Modifier.padding(vertical = 12.dp)) {
            Text(state.game.displayName, Modifier.padding(horizontal = 16.dp), style = bonfireMenuStyle, color = MaterialTheme.colorScheme.primary)
            Text(stringResource(R.string.ingame_menu_subtitle), Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodySmall)
            TabRow(selectedTabIndex = state.tab.ordinal, Modifier.padding(top = 8.dp), containerColor = Color.Transparent) {
                InGameTab.entries.forEach { t ->
                    val title = when (t) {
                        InGameTab.GRAPHICS -> R.string.ingame_tab_graphics
                        InGameTab.CONTROLS -> R.string.ingame_tab_controls
                        InGameTab.SESSION -> R.string.ingame_tab_session
                    }
                    Tab(selected = state.tab == t, onClick = { state.selectTab(t) }, text = { Text(stringResource(title)) })
                }
            }
            LazyColumn(Modifier.weight(1f), state = list) {
                itemsIndexed(rows, key = { _, spec -> spec.key }) { i, spec ->
                    // A row shows focus only while the pad drives the menu; touching a row leaves
                    // pad mode and moves focus there.
                    MenuRow(spec, state.gamepadActive && state.focusedIndex == i) {
                        state.gamepadActive = false
                        state.focusedIndex = i
                    }
                }
            }
            Text(
                stringResource(if (state.gamepadActive) R.string.ingame_legend_gamepad else R.string.ingame_legend_touch),
                Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

private val MenuRowSpec.key: String
    get() = when (this) {
        is MenuRowSpec.Toggle -> key
        is MenuRowSpec.Action -> key
        is MenuRowSpec.Cycle -> key
        is MenuRowSpec.Range -> key
        is MenuRowSpec.Info -> key
    }

@Composable
private fun MenuRow(spec: MenuRowSpec, focused: Boolean, onFocus: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    val click: () -> Unit = when (spec) {
        is MenuRowSpec.Toggle -> { { spec.onToggle(!spec.checked) } }
        is MenuRowSpec.Action -> spec.onClick
        is MenuRowSpec.Cycle -> { { spec.onStep(1) } }
        else -> { {} }
    }
    Column(
        Modifier.fillMaxWidth()
            .background(if (focused) scheme.primary.copy(alpha = 0.18f) else Color.Transparent)
            .clickable { onFocus(); click() }
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val (title, subtitle) = when (spec) {
                is MenuRowSpec.Toggle -> spec.title to spec.subtitle
                is MenuRowSpec.Action -> spec.title to spec.subtitle
                is MenuRowSpec.Cycle -> spec.title to spec.subtitle
                is MenuRowSpec.Range -> spec.title to spec.subtitle
                is MenuRowSpec.Info -> spec.title to spec.subtitle
            }
            if (spec is MenuRowSpec.Action) {
                Icon(spec.icon, null, Modifier.padding(end = 12.dp), tint = if (spec.destructive) scheme.error else scheme.primary)
            }
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyMedium, color = if ((spec as? MenuRowSpec.Action)?.destructive == true) scheme.error else scheme.onSurface)
                if (subtitle.isNotEmpty()) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = scheme.onSurfaceVariant)
            }
            when (spec) {
                is MenuRowSpec.Toggle -> Switch(spec.checked, { onFocus(); spec.onToggle(it) })
                is MenuRowSpec.Cycle -> Text("‹ ${spec.valueLabel} ›", color = scheme.primary, style = MaterialTheme.typography.labelLarge)
                is MenuRowSpec.Range -> Text(spec.valueLabel, color = scheme.primary, style = MaterialTheme.typography.labelLarge)
                is MenuRowSpec.Info -> Text(spec.valueLabel, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
                is MenuRowSpec.Action -> {}
            }
        }
        if (spec is MenuRowSpec.Range) {
            val steps = ((spec.range.endInclusive - spec.range.start) / spec.step).roundToInt() - 1
            Slider(spec.value, { onFocus(); spec.onValue(it) }, valueRange = spec.range, steps = steps.coerceAtLeast(0))
        }
    }
}

/** A row that steps through [values]; the label shows the current one. */
private fun <T> cycle(key: String, title: String, sub: String, values: List<T>, current: T, label: (T) -> String, set: (T) -> Unit) =
    MenuRowSpec.Cycle(key, title, sub, label(current)) { d -> set(values[(values.indexOf(current) + d).mod(values.size)]) }

private fun pct(v: Float) = "${(v * 100).roundToInt()}%"

/** Rows of the open tab, built from the game's config and the launcher prefs. */
@Composable
private fun menuRows(state: InGameOverlayState): List<MenuRowSpec> {
    val c = state.config
    val p = state.prefs
    state.prefsVersion // read, so a pref write rebuilds the rows
    val res = LocalContext.current.resources
    fun s(id: Int) = res.getString(id)
    return when (state.tab) {
        InGameTab.GRAPHICS -> listOfNotNull(
            cycle("upscaler", s(R.string.settings_upscaler), s(R.string.ingame_hint_upscaler), listOf("bilinear", "cas", "fsr"), c.presentEffect,
                mapOf("bilinear" to s(R.string.upscaler_bilinear), "cas" to s(R.string.upscaler_cas), "fsr" to s(R.string.upscaler_fsr))::getValue) { v -> state.updateConfig { it.copy(presentEffect = v) } },
            when (c.presentEffect) {
                "cas" -> MenuRowSpec.Range("sharpness", s(R.string.settings_sharpness), s(R.string.ingame_hint_sharpness), c.casSharpness.toFloat().coerceIn(0f, 1f), 0f..1f, 0.05f, pct(c.casSharpness.toFloat())) { v ->
                    state.updateConfig { it.copy(casSharpness = v.toDouble()) } }
                // FSR sharpness is inverted: 0 is sharpest, 2 is softest.
                "fsr" -> (2.0 - c.fsrSharpness).toFloat().coerceIn(0f, 2f).let { v0 ->
                    MenuRowSpec.Range("sharpness", s(R.string.settings_sharpness), s(R.string.ingame_hint_sharpness), v0, 0f..2f, 0.1f, "${(v0 * 50).roundToInt()}%") { v ->
                        state.updateConfig { it.copy(fsrSharpness = (2.0 - v).coerceIn(0.0, 2.0)) } } }
                else -> null
            },
            cycle("fxaa", s(R.string.settings_fxaa), s(R.string.ingame_hint_fxaa), listOf("none", "fxaa", "fxaa_extreme"), c.fxaa,
                mapOf("none" to s(R.string.fxaa_none), "fxaa" to s(R.string.fxaa_normal), "fxaa_extreme" to s(R.string.fxaa_extreme))::getValue) { v -> state.updateConfig { it.copy(fxaa = v) } },
            cycle("aniso", s(R.string.settings_anisotropic), s(R.string.ingame_hint_aniso), (-1..5).toList(), c.anisotropic,
                { v -> when (v) { -1 -> s(R.string.aniso_game); 0 -> s(R.string.fxaa_none); else -> "${1 shl (v - 1)}x" } }) { v -> state.updateConfig { it.copy(anisotropic = v) } },
            cycle("aspect", s(R.string.settings_aspect), s(R.string.ingame_hint_aspect), listOf("original", "stretch"), c.aspect,
                { v -> if (v == "stretch") s(R.string.aspect_stretch) else s(R.string.aspect_original) }) { v -> state.updateConfig { it.copy(aspect = v) } },
            if (state.game == SoulsGame.DS1) MenuRowSpec.Info("fps", s(R.string.settings_framerate), s(R.string.ingame_hint_fps_ds1), s(R.string.fps_30))
            else cycle("fps", s(R.string.settings_framerate), s(R.string.ingame_hint_fps_live), listOf(30, 60, 0), c.frameRate,
                mapOf(30 to s(R.string.fps_30), 60 to s(R.string.fps_60), 0 to s(R.string.fps_unlimited))::getValue) { v -> state.updateConfig { it.copy(frameRate = v) } },
            cycle("framegen", s(R.string.settings_framegen), s(R.string.ingame_hint_fg), FrameGenMode.entries, c.frameGen,
                mapOf(FrameGenMode.OFF to s(R.string.framegen_off), FrameGenMode.REALLY_ZERO to s(R.string.framegen_reallyzero), FrameGenMode.ZERO to s(R.string.framegen_zero))::getValue) { v -> state.updateConfig { it.copy(frameGen = v) } },
            cycle("fps_meter", s(R.string.settings_fps_meter), s(R.string.ingame_hint_fps_meter), listOf(0, 1, 2), c.fpsLevel,
                listOf(s(R.string.fps_meter_off), s(R.string.fps_meter_simple), s(R.string.fps_meter_full))::get) { v -> state.updateConfig { it.withFpsLevel(v) } },
            MenuRowSpec.Range("volume", s(R.string.settings_volume), s(R.string.ingame_hint_volume), c.volume.toFloat(), 0f..100f, 5f, "${c.volume}%") { v ->
                state.updateConfig { it.copy(volume = v.roundToInt()) } },
            MenuRowSpec.Toggle("vibration", s(R.string.settings_rumble), s(R.string.ingame_hint_vibration), c.vibration) { v -> state.updateConfig { it.copy(vibration = v) } },
            MenuRowSpec.Range("deadzone", s(R.string.settings_deadzone), s(R.string.ingame_hint_deadzone), c.deadzone.toFloat(), 0f..0.5f, 0.01f, pct(c.deadzone.toFloat())) { v ->
                state.updateConfig { it.copy(deadzone = (v * 100).roundToInt() / 100.0) } },
            MenuRowSpec.Toggle("verbose_log", s(R.string.settings_verbose_log), s(R.string.ingame_hint_verbose_log), c.verboseLog) { v -> state.updateConfig { it.copy(verboseLog = v) } },
            MenuRowSpec.Toggle("perf_log", s(R.string.settings_perf_log), s(R.string.ingame_hint_perf_log), c.perfLogging) { v -> state.updateConfig { it.copy(perfLogging = v) } },
            MenuRowSpec.Info("restart", s(R.string.ingame_hint_restart), "", ""),
        )
        InGameTab.CONTROLS -> listOf(
            cycle("touch_mode", s(R.string.settings_touch), s(R.string.ingame_hint_touch_mode), TouchMode.entries, p.touchMode,
                mapOf(TouchMode.AUTO to s(R.string.touch_mode_auto), TouchMode.ON to s(R.string.touch_mode_on), TouchMode.OFF to s(R.string.touch_mode_off))::getValue) { v -> state.updatePrefs { touchMode = v } },
            cycle("layout", s(R.string.ingame_layout), s(R.string.ingame_hint_layout), LayoutKind.entries, state.currentLayout,
                mapOf(LayoutKind.GAMEPLAY to s(R.string.ingame_layout_combat), LayoutKind.MENU to s(R.string.ingame_layout_menu), LayoutKind.FULL to s(R.string.ingame_layout_full))::getValue) { k -> state.selectLayout(k) },
            MenuRowSpec.Toggle("auto_switch", s(R.string.settings_auto_switch), s(R.string.ingame_hint_auto_switch), p.touchAutoSwitch) { v ->
                // Turning auto-switch on hands the layout back to it.
                if (v) state.manualOverride = false
                state.updatePrefs { touchAutoSwitch = v } },
            cycle("style", s(R.string.settings_touch_style), s(R.string.ingame_hint_style), ControlStyle.entries, p.controlStyle,
                mapOf(ControlStyle.SOULS to s(R.string.ctl_style_souls), ControlStyle.MINIMAL to s(R.string.ctl_style_minimal), ControlStyle.XBOX to "Xbox", ControlStyle.PLAYSTATION to "PlayStation", ControlStyle.NINTENDO to "Nintendo")::getValue) { v -> state.updatePrefs { controlStyle = v } },
            cycle("badge", s(R.string.ingame_badge), s(R.string.ingame_hint_badges), ButtonBadge.entries, p.buttonBadge,
                mapOf(ButtonBadge.XBOX to "Xbox", ButtonBadge.PLAYSTATION to "PlayStation", ButtonBadge.NINTENDO to "Nintendo", ButtonBadge.NONE to s(R.string.badge_none))::getValue) { v -> state.updatePrefs { buttonBadge = v } },
            cycle("directional", s(R.string.ingame_directional), s(R.string.ingame_hint_directional), Directional.entries, p.directional,
                mapOf(Directional.STICK to s(R.string.directional_stick), Directional.DPAD to s(R.string.directional_dpad))::getValue) { v -> state.updatePrefs { directional = v } },
            MenuRowSpec.Range("opacity", s(R.string.settings_touch_opacity), s(R.string.ingame_hint_opacity), p.touchOpacity, 0.1f..1f, 0.05f, pct(p.touchOpacity)) { v -> state.updatePrefs { touchOpacity = v } },
            MenuRowSpec.Range("scale", s(R.string.settings_touch_scale), s(R.string.ingame_hint_scale), p.touchScale, 0.5f..1.6f, 0.05f, pct(p.touchScale)) { v -> state.updatePrefs { touchScale = v } },
            cycle("camera_mode", s(R.string.settings_camera_mode), s(R.string.ingame_hint_camera_mode), listOf(true, false), p.touchCameraDelta,
                { v -> if (v) s(R.string.camera_mode_delta) else s(R.string.camera_mode_stick) }) { v -> state.updatePrefs { touchCameraDelta = v } },
            MenuRowSpec.Range("camera_sens", s(R.string.settings_camera_sens), s(R.string.ingame_hint_camera_sens), p.touchCameraSensitivity, 0.3f..2.5f, 0.1f, "%.1fx".format(p.touchCameraSensitivity)) { v ->
                state.updatePrefs { touchCameraSensitivity = v } },
            MenuRowSpec.Toggle("haptics", s(R.string.settings_touch_haptics), s(R.string.ingame_hint_haptics), p.touchHaptics) { v -> state.updatePrefs { touchHaptics = v } },
            MenuRowSpec.Toggle("hide_pills", s(R.string.settings_hide_overlay_buttons), s(R.string.ingame_hint_hide_pills), p.hideOverlayButtons) { v -> state.updatePrefs { hideOverlayButtons = v } },
            MenuRowSpec.Action("edit_layout", s(R.string.settings_touch_edit), s(R.string.ingame_hint_edit_layout), Icons.Filled.Edit, onClick = state::openControlsEditor),
        )
        InGameTab.SESSION -> listOf(
            MenuRowSpec.Action("resume", s(R.string.ingame_resume), s(R.string.ingame_resume_sub), Icons.Filled.PlayArrow, emphasized = true, onClick = state::closeMenu),
            MenuRowSpec.Toggle("pause_menu", s(R.string.settings_pause_menus), s(R.string.ingame_hint_pause_menu), p.pauseOnMenus) { v -> state.updatePrefs { pauseOnMenus = v } },
            MenuRowSpec.Action("export_logs", s(R.string.ingame_export_logs), s(R.string.ingame_export_logs_sub), Icons.Filled.Share, onClick = state::exportLogs),
            if (state.confirmExit) MenuRowSpec.Action("exit", s(R.string.ingame_exit_confirm), s(R.string.ingame_exit_confirm_sub), Icons.AutoMirrored.Filled.ExitToApp, destructive = true, onClick = state::exitToBonfire)
            else MenuRowSpec.Action("exit", s(R.string.ingame_exit_bonfire), s(R.string.ingame_exit_bonfire_sub), Icons.AutoMirrored.Filled.ExitToApp, destructive = true, onClick = state::exitToBonfire),
        )
    }
}
