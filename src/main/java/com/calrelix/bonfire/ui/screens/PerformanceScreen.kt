/*
 * Draws one scrollable settings screen from the view model's current config: a preset list, then
 * performance, image and audio sections. Each control reads its shown value from vm.config, or
 * from vm.selectedGame and vm.gameOrientation, and writes back through vm.updateConfig with a copy
 * or with* transform. The screen keeps no settings state of its own, only the scroll position and
 * the remembered recommended preset. Preset highlighting compares c.matchingPreset() with that
 * recommended preset, and some controls and warnings appear only for certain current values.
 * PresetCard draws one clickable preset entry.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.FrameGenMode
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.GameOrientation
import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.data.InternalResolution
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.components.Level
import com.calrelix.bonfire.ui.components.Pill
import com.calrelix.bonfire.ui.components.SectionCard
import com.calrelix.bonfire.ui.components.SettingDropdown
import com.calrelix.bonfire.ui.components.SettingSegmented
import com.calrelix.bonfire.ui.components.SettingSlider
import com.calrelix.bonfire.ui.components.StatusLine
import com.calrelix.bonfire.ui.theme.BonfireColors
import kotlin.math.roundToInt

/** Settings — graphics preset picker plus performance, image and audio settings. */
@Composable
fun PerformanceScreen(vm: LauncherViewModel) {
    // Every control below shows this one snapshot of the config, so the values on screen only move
    // when the screen recomposes with a new vm.config.
    val c = vm.config
    // Held by remember, so recommendedPreset is computed once and not called again on
    // recompositions while this screen stays in composition.
    val rec = remember { GameConfig.recommendedPreset() }
    // Null when the current settings fit no preset; in that case no card is marked selected and
    // the status line below shows the custom-settings text.
    val matched = c.matchingPreset()

    // getValue is used on all three maps, so each GraphicsPreset entry needs a key in every map or
    // it throws NoSuchElementException.
    val presetName = mapOf(
        GraphicsPreset.MINIMUM to stringResource(R.string.preset_minimum),
        GraphicsPreset.LIGHT to stringResource(R.string.preset_light),
        GraphicsPreset.BALANCED to stringResource(R.string.preset_balanced),
        GraphicsPreset.HIGH to stringResource(R.string.preset_high),
        GraphicsPreset.ULTRA to stringResource(R.string.preset_ultra),
    )
    val presetDesc = mapOf(
        GraphicsPreset.MINIMUM to stringResource(R.string.preset_minimum_desc),
        GraphicsPreset.LIGHT to stringResource(R.string.preset_light_desc),
        GraphicsPreset.BALANCED to stringResource(R.string.preset_balanced_desc),
        GraphicsPreset.HIGH to stringResource(R.string.preset_high_desc),
        GraphicsPreset.ULTRA to stringResource(R.string.preset_ultra_desc),
    )
    // These strings are not shown directly; each one is passed as the format argument of
    // preset_for when the cards are built.
    val presetSocs = mapOf(
        GraphicsPreset.MINIMUM to stringResource(R.string.preset_minimum_socs),
        GraphicsPreset.LIGHT to stringResource(R.string.preset_light_socs),
        GraphicsPreset.BALANCED to stringResource(R.string.preset_balanced_socs),
        GraphicsPreset.HIGH to stringResource(R.string.preset_high_socs),
        GraphicsPreset.ULTRA to stringResource(R.string.preset_ultra_socs),
    )

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Save-to-prefs disclaimer
        StatusLine(
            stringResource(R.string.settings_saved_note),
            Level.INFO,
        )

        // ── Preset selector ──────────────────────────────────────────────
        SectionCard(
            title = stringResource(R.string.preset_title),
            icon = Icons.Filled.Tune,
            subtitle = stringResource(R.string.preset_sub),
        ) {
            // Cards follow the enum's declaration order, one per entry.
            GraphicsPreset.entries.forEach { p ->
                val name = presetName.getValue(p)
                val desc = presetDesc.getValue(p)
                // Wraps the preset's device text in the preset_for format string, so the card
                // shows the formatted sentence rather than the raw list.
                val socs = stringResource(R.string.preset_for, presetSocs.getValue(p))
                // The same card can be both selected and recommended. Clicking replaces the config
                // with withPreset(p) rather than changing single fields.
                PresetCard(
                    name = name,
                    desc = desc,
                    socs = socs,
                    selected = matched == p,
                    recommended = rec == p,
                    onClick = { vm.updateConfig { it.withPreset(p) } },
                )
            }
            // Both branches show the recommended preset's name; only the resource differs.
            // Example: matched = HIGH and rec = BALANCED uses preset_recommended with the balanced
            // name, while matched = null uses preset_custom with the same name.
            val matchedText = if (matched == null) stringResource(R.string.preset_custom, presetName.getValue(rec))
            else stringResource(R.string.preset_recommended, presetName.getValue(rec))
            // Green only when the current settings are exactly the recommended preset; a custom
            // (null) match or another preset gives INFO.
            StatusLine(matchedText, if (matched == rec) Level.OK else Level.INFO)
            // The apply button is hidden once the settings already match the recommended preset,
            // and shows both for a custom config and for any other preset.
            if (matched != rec) {
                OutlinedButton(onClick = { vm.updateConfig { it.withPreset(rec) } }) {
                    Text(stringResource(R.string.preset_apply_recommended, presetName.getValue(rec)))
                }
            }
        }

        // ── Performance ─────────────────────────────────────────────────
        SectionCard(
            title = stringResource(R.string.settings_performance),
            icon = Icons.Filled.Speed,
        ) {
            // Fixed display row: the API text is a literal and no config field is read or written
            // here.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.settings_api),
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge,
                )
                Text(
                    "Vulkan",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            Text(
                stringResource(R.string.settings_api_note),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            HorizontalDivider()
            // DS1 gets a one-option control, so the shown value is always 30 whatever c.frameRate
            // holds, and selecting it writes 30 back.
            if (vm.selectedGame == SoulsGame.DS1) {
                // DS1 only runs at 30 FPS; any selection pins the frame rate to 30
                SettingSegmented(
                    label = stringResource(R.string.settings_framerate),
                    options = listOf(30 to stringResource(R.string.fps_30)),
                    value = 30,
                    sub = stringResource(R.string.settings_framerate_ds1_sub),
                ) { vm.updateConfig { it.copy(frameRate = 30) } }
            } else {
                // The value 0 stands for the unlimited option, so frameRate = 0 is stored and
                // compared as a normal option key.
                SettingSegmented(
                    label = stringResource(R.string.settings_framerate),
                    options = listOf(
                        30 to stringResource(R.string.fps_30),
                        60 to stringResource(R.string.fps_60),
                        0 to stringResource(R.string.fps_unlimited),
                    ),
                    value = c.frameRate,
                    sub = stringResource(R.string.settings_framerate_ds2_sub),
                ) { t -> vm.updateConfig { it.copy(frameRate = t) } }
                // The warning shows for both non-30 options, 60 and 0 (unlimited), and is never
                // shown on the DS1 branch.
                if (c.frameRate == 60 || c.frameRate == 0) {
                    StatusLine(stringResource(R.string.settings_framerate_ds2_warn), Level.WARN)
                }
            }
            // The stored value is the FrameGenMode enum itself, so the segmented control compares
            // c.frameGen against these three entries.
            SettingSegmented(
                label = stringResource(R.string.settings_framegen),
                options = listOf(
                    FrameGenMode.OFF to stringResource(R.string.framegen_off),
                    FrameGenMode.REALLY_ZERO to stringResource(R.string.framegen_reallyzero),
                    FrameGenMode.ZERO to stringResource(R.string.framegen_zero),
                ),
                value = c.frameGen,
                sub = stringResource(R.string.settings_framegen_sub),
            ) { m -> vm.updateConfig { it.copy(frameGen = m) } }
            // Options come from every InternalResolution entry in declaration order, labelled by
            // its own label property.
            SettingSegmented(
                label = stringResource(R.string.settings_resolution),
                options = InternalResolution.entries.map { it to it.label },
                value = c.resolution,
                sub = stringResource(R.string.perf_resolution_sub),
            ) { r -> vm.updateConfig { it.copy(resolution = r) } }
            // Checked in order: low-percent at scale 1 gets INFO with the pixel factor as a
            // rounded percent (pixelFactor 0.5 shows 50). Otherwise, scale 2 or more gets WARN
            // with the factor rounded to a whole number (4.0 shows 4). Percent 100 or more at
            // scale 1 shows no line.
            if (c.resolution.percent < 100 && c.resolution.scale == 1) {
                StatusLine(stringResource(R.string.perf_resolution_low, (c.resolution.pixelFactor * 100).roundToInt()), Level.INFO)
            } else if (c.resolution.scale >= 2) {
                StatusLine(stringResource(R.string.perf_resolution_high, c.resolution.pixelFactor.roundToInt()), Level.WARN)
            }
            // Values 0, 1 and 2 are off, simple and full. The change goes through withFpsLevel
            // instead of copy, unlike the other fields.
            SettingSegmented(
                label = stringResource(R.string.settings_fps_meter),
                options = listOf(
                    0 to stringResource(R.string.fps_meter_off),
                    1 to stringResource(R.string.fps_meter_simple),
                    2 to stringResource(R.string.fps_meter_full),
                ),
                value = c.fpsLevel,
            ) { v -> vm.updateConfig { it.withFpsLevel(v) } }
        }

        // ── Image ───────────────────────────────────────────────────────
        SectionCard(
            title = stringResource(R.string.settings_image),
            icon = Icons.Filled.Wallpaper,
        ) {
            // The stored value is the raw string key, and the sharpness sliders below test these
            // exact strings, so renaming one here also has to change those checks.
            SettingSegmented(
                label = stringResource(R.string.settings_upscaler),
                options = listOf(
                    "bilinear" to stringResource(R.string.upscaler_bilinear),
                    "cas" to stringResource(R.string.upscaler_cas),
                    "fsr" to stringResource(R.string.upscaler_fsr),
                ),
                value = c.presentEffect,
            ) { v -> vm.updateConfig { it.copy(presentEffect = v) } }
            // The slider depends on the effect: bilinear shows none, cas and fsr each show their
            // own. The FSR slider mirrors the stored value: fsrSharpness 0.5 sits at 1.5 and reads
            // 75%, and dragging to 2.0 stores 0.0. Both directions are clamped to 0..2.
            if (c.presentEffect == "cas") {
                // CAS sharpness is kept as a 0..1 double and shown as a percent, for example 0.35
                // reads 35%.
                SettingSlider(
                    label = stringResource(R.string.settings_sharpness),
                    value = c.casSharpness.toFloat(),
                    range = 0f..1f,
                    format = { "${(it * 100).roundToInt()}%" },
                ) { v -> vm.updateConfig { it.copy(casSharpness = v.toDouble()) } }
            } else if (c.presentEffect == "fsr") {
                // FSR sharpness is inverted: 0 is sharpest, 2 is softest
                SettingSlider(
                    label = stringResource(R.string.settings_sharpness),
                    value = (2.0 - c.fsrSharpness).toFloat().coerceIn(0f, 2f),
                    range = 0f..2f,
                    format = { "${(it * 50).roundToInt()}%" },
                ) { v -> vm.updateConfig { it.copy(fsrSharpness = (2.0 - v).coerceIn(0.0, 2.0)) } }
            }
            // Like the upscaler, FXAA is stored as a string key, with none as the off value.
            SettingSegmented(
                label = stringResource(R.string.settings_fxaa),
                options = listOf(
                    "none" to stringResource(R.string.fxaa_none),
                    "fxaa" to stringResource(R.string.fxaa_normal),
                    "fxaa_extreme" to stringResource(R.string.fxaa_extreme),
                ),
                value = c.fxaa,
            ) { v -> vm.updateConfig { it.copy(fxaa = v) } }
            // The stored number is an option index, not the filtering factor: -1 keeps the game's
            // own setting, 0 is off (reusing the FXAA none label), and 3 is shown as 4x. A
            // dropdown is used here rather than a segmented row.
            SettingDropdown(
                label = stringResource(R.string.settings_anisotropic),
                options = listOf(
                    -1 to stringResource(R.string.aniso_game),
                    0 to stringResource(R.string.fxaa_none),
                    1 to "1x", 2 to "2x", 3 to "4x", 4 to "8x", 5 to "16x",
                ),
                value = c.anisotropic,
            ) { v -> vm.updateConfig { it.copy(anisotropic = v) } }
            // Aspect is a string key, either original or stretch.
            SettingSegmented(
                label = stringResource(R.string.settings_aspect),
                options = listOf(
                    "original" to stringResource(R.string.aspect_original),
                    "stretch" to stringResource(R.string.aspect_stretch),
                ),
                value = c.aspect,
            ) { v -> vm.updateConfig { it.copy(aspect = v) } }
            // Orientation lives on the view model and goes through applyGameOrientation, not through
            // the game config.
            SettingSegmented(
                label = stringResource(R.string.settings_orientation),
                options = listOf(
                    GameOrientation.LANDSCAPE to stringResource(R.string.orientation_landscape),
                    GameOrientation.PORTRAIT to stringResource(R.string.orientation_portrait),
                    GameOrientation.AUTO to stringResource(R.string.orientation_auto),
                ),
                value = vm.gameOrientation,
            ) { o -> vm.applyGameOrientation(o) }
        }

        // ── Audio ────────────────────────────────────────────────────────
        SectionCard(
            title = stringResource(R.string.settings_audio_title),
            icon = Icons.AutoMirrored.Filled.VolumeUp,
        ) {
            // The slider works in floats and the config keeps an int, so a drag to 72.6 stores 73,
            // always clamped to 0..100.
            SettingSlider(
                label = stringResource(R.string.settings_volume),
                value = c.volume.toFloat(),
                range = 0f..100f,
                format = { "${it.roundToInt()}%" },
            ) { v -> vm.updateConfig { it.copy(volume = v.roundToInt().coerceIn(0, 100)) } }
        }
    }
}

/**
 * One preset entry. Selection changes the background, border colour and border width, and the
 * recommended flag only adds a badge next to the name. The whole card is the click target.
 */
@Composable
private fun PresetCard(name: String, desc: String, socs: String, selected: Boolean, recommended: Boolean, onClick: () -> Unit) {
    val bg = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerHigh
    val bColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    // A slightly thicker border, 1.5dp against 1dp, makes the selected card stand out beyond its
    // colour change.
    val bWidth = (if (selected) 1.5f else 1f).dp
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
        border = BorderStroke(bWidth, bColor),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // The spacer is only added along with the badge, so an unbadged name has no trailing
            // gap.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, style = MaterialTheme.typography.titleSmall)
                if (recommended) {
                    Spacer(Modifier.width(8.dp))
                    Pill(stringResource(R.string.preset_badge_rec), BonfireColors.ok)
                }
            }
            Text(desc, style = MaterialTheme.typography.bodySmall)
            // The third line shows the already-formatted preset_for text built by the caller.
            Text(socs, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
