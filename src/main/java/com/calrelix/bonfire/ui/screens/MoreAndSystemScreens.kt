/*
 * Builds the Compose screens reached from the settings "More" hub. The hub is a list of cards that
 * each navigate to a tab. The system screen covers appearance, launcher audio, save backup and log
 * export; the debug screen holds config toggles, and the about screen shows app details and links.
 * Every screen reads its values from the shared LauncherViewModel and sends user choices back
 * through its methods. Apart from scroll positions, the only local state is the audio slot that
 * SystemScreen remembers while its file picker is open. Buttons that start long work are disabled
 * while the view model's busy value is non-null.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrelix.bonfire.BuildConfig
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppLanguage
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.LauncherSoundSlot
import com.calrelix.bonfire.data.LogExporter
import com.calrelix.bonfire.data.SaveManager
import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.SettingsTab
import com.calrelix.bonfire.ui.components.ButtonRow
import com.calrelix.bonfire.ui.components.Level
import com.calrelix.bonfire.ui.components.SectionCard
import com.calrelix.bonfire.ui.components.SettingSegmented
import com.calrelix.bonfire.ui.components.SettingSlider
import com.calrelix.bonfire.ui.components.SettingSwitch
import com.calrelix.bonfire.ui.components.StatusLine
import com.calrelix.bonfire.ui.theme.bonfireTitleStyle
import kotlin.math.roundToInt

// ─────────── MORE — hub ───────────

@Composable
fun MoreScreen(goTo: (SettingsTab) -> Unit) {
    // verticalScroll comes before padding in the chain, so the 16 dp padding sits inside the
    // scrolled content and moves with it. The other screens here use the same layout.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Each entry hands its own tab to goTo when tapped, and the order of these calls is the
        // order the cards appear on screen.
        MoreEntry(SettingsTab.SYSTEM, stringResource(R.string.more_system_sub), goTo)
        MoreEntry(SettingsTab.DEBUG, stringResource(R.string.more_debug_sub), goTo)
        MoreEntry(SettingsTab.ABOUT, stringResource(R.string.more_about_sub), goTo)
    }
}

/**
 * One hub card whose whole surface is clickable. The icon and title come from the SettingsTab
 * value, and the caller supplies only the subtitle string.
 */
@Composable
private fun MoreEntry(tab: SettingsTab, sub: String, goTo: (SettingsTab) -> Unit) {
    Card(
        onClick = { goTo(tab) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
        border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(40.dp).background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center,
            ) { Icon(tab.icon, null, tint = MaterialTheme.colorScheme.primary) }
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text column all the width left after the icon box and the
            // spacer, which pins the trailing arrow to the card's right edge however long the
            // texts are.
            Column(Modifier.weight(1f)) {
                Text(stringResource(tab.title), style = MaterialTheme.typography.titleMedium)
                Text(sub, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Both icons pass a null description because they are decorative; the card's title
            // text carries the meaning.
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

// ─────────── SYSTEM — app + audio + logs ───────────

@Composable
fun SystemScreen(vm: LauncherViewModel) {
    val ctx = LocalContext.current
    val game = vm.selectedGame
    // A game with no entry in saveCounts is treated as having zero saves, which shows the "none"
    // status and disables export below.
    val saves = vm.saveCounts[game] ?: 0
    // CreateDocument takes the suggested file name as its launch input and returns null when the
    // user cancels the picker, so nothing is exported without a chosen target.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        if (uri != null) vm.exportSaves(ctx, uri)
    }
    // OpenDocument is launched with an array of MIME types. Its null result on cancel is filtered
    // out the same way as for export.
    val restoreLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) vm.restoreSaves(ctx, uri)
    }
    // Saving logs uses its own CreateDocument launcher, so its result is routed to saveLogsTo and
    // not to the save export.
    val logsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        if (uri != null) vm.saveLogsTo(ctx, uri)
    }
    // Slot que aguarda o arquivo escolhido no seletor de áudio.
    val pendingSlot = remember { mutableStateOf<LauncherSoundSlot?>(null) }
    // A single picker serves all three sound slots. The slot is read and then cleared before the
    // import, so a later result cannot be applied to a stale slot. A cancelled pick (null uri) or
    // a result with no pending slot imports nothing and still leaves the slot cleared.
    val audioLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val slot = pendingSlot.value
        pendingSlot.value = null
        if (uri != null && slot != null) vm.importLauncherSound(ctx, slot, uri)
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Aparência: tema, modo escuro e idioma.
        SectionCard(stringResource(R.string.settings_app), Icons.Filled.Palette) {
            // MATERIAL_YOU exige Android 12+; abaixo disso fica desabilitado.
            val materialYouUnavailable = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S
            // Below API 31 (VERSION_CODES.S), MATERIAL_YOU is listed in disabledValues so it
            // cannot be picked, and the fourth argument shows the explanation string. On newer
            // devices that argument is null and the set is empty.
            SettingSegmented(
                stringResource(R.string.settings_theme),
                listOf(ThemeMode.BONFIRE to stringResource(R.string.theme_bonfire), ThemeMode.MATERIAL_YOU to "Material You"),
                vm.themeMode, if (materialYouUnavailable) stringResource(R.string.settings_theme_material_unavailable) else null,
                disabledValues = if (materialYouUnavailable) setOf(ThemeMode.MATERIAL_YOU) else emptySet(),
            ) { vm.applyTheme(it) }
            // Modo escuro.
            SettingSegmented(
                stringResource(R.string.settings_dark),
                listOf(
                    DarkMode.SYSTEM to stringResource(R.string.dark_system),
                    DarkMode.LIGHT to stringResource(R.string.dark_light),
                    DarkMode.DARK to stringResource(R.string.dark_dark),
                ),
                vm.darkMode,
            ) { vm.applyDark(it) }
            // Idioma do app.
            SettingSegmented(
                stringResource(R.string.settings_language),
                listOf(
                    AppLanguage.SYSTEM to stringResource(R.string.lang_system),
                    AppLanguage.PORTUGUESE to "PT",
                    AppLanguage.ENGLISH to "EN",
                    AppLanguage.SPANISH to "ES",
                ),
                vm.appLanguage,
                sub = stringResource(R.string.settings_language_sub),
            ) { vm.setLanguage(it) }
        }

        // Áudio do launcher: música, efeitos e três sons customizáveis.
        SectionCard(
            stringResource(R.string.launcher_audio_title), Icons.Filled.MusicNote,
            subtitle = stringResource(R.string.launcher_audio_sub),
        ) {
            // Toggles pass the view model's function references straight through, so the switch
            // holds no value of its own and always shows vm.launcherMusicEnabled.
            SettingSwitch(
                stringResource(R.string.launcher_audio_music), stringResource(R.string.launcher_audio_music_sub),
                vm.launcherMusicEnabled, onChange = vm::applyLauncherMusicEnabled,
            )
            if (vm.launcherMusicEnabled) {
                // The slider is composed only while music is on, but the volume stays in the view
                // model. Turning music back on shows the old level. The format lambda maps the
                // 0..1 value to a percentage, for example 0.456 × 100 = 45.6, which rounds to
                // "46%".
                SettingSlider(
                    stringResource(R.string.launcher_audio_music_vol), vm.launcherMusicVolume, 0f..1f,
                    format = { "${(it * 100).roundToInt()}%" }, onChange = vm::applyLauncherMusicVolume,
                )
            }
            HorizontalDivider()
            SettingSwitch(
                stringResource(R.string.launcher_audio_sfx), stringResource(R.string.launcher_audio_sfx_sub),
                vm.launcherSfxEnabled, onChange = vm::applyLauncherSfxEnabled,
            )
            if (vm.launcherSfxEnabled) {
                // Same pattern as the music volume: the slider is hidden when effects are off and
                // shows the stored vm.launcherSfxVolume when they are turned back on.
                SettingSlider(
                    stringResource(R.string.launcher_audio_sfx_vol), vm.launcherSfxVolume, 0f..1f,
                    format = { "${(it * 100).roundToInt()}%" }, onChange = vm::applyLauncherSfxVolume,
                )
            }
            HorizontalDivider()

            // The THEME slot passes canPreview = false, so its row draws no play button even
            // though an onPreview action is supplied. In each slot row, onChange first stores the
            // slot in pendingSlot and then opens the picker, which is the order the audio result
            // callback depends on.
            SoundSlotRow(
                label = stringResource(R.string.launcher_sound_theme),
                value = vm.customSounds[LauncherSoundSlot.THEME],
                canPreview = false,
                onPreview = { vm.previewLauncherSound(ctx, LauncherSoundSlot.THEME) },
                onChange = { pendingSlot.value = LauncherSoundSlot.THEME; audioLauncher.launch(arrayOf("audio/*", "*/*")) },
                onReset = { vm.resetLauncherSound(ctx, LauncherSoundSlot.THEME) },
            )
            // The switch and enter slots differ from THEME only in allowing preview. A slot
            // missing from customSounds yields null, which the row shows as the default sound.
            SoundSlotRow(
                label = stringResource(R.string.launcher_sound_switch),
                value = vm.customSounds[LauncherSoundSlot.GAME_SWITCH],
                canPreview = true,
                onPreview = { vm.previewLauncherSound(ctx, LauncherSoundSlot.GAME_SWITCH) },
                onChange = { pendingSlot.value = LauncherSoundSlot.GAME_SWITCH; audioLauncher.launch(arrayOf("audio/*", "*/*")) },
                onReset = { vm.resetLauncherSound(ctx, LauncherSoundSlot.GAME_SWITCH) },
            )
            SoundSlotRow(
                label = stringResource(R.string.launcher_sound_enter),
                value = vm.customSounds[LauncherSoundSlot.ENTER_GAME],
                canPreview = true,
                onPreview = { vm.previewLauncherSound(ctx, LauncherSoundSlot.ENTER_GAME) },
                onChange = { pendingSlot.value = LauncherSoundSlot.ENTER_GAME; audioLauncher.launch(arrayOf("audio/*", "*/*")) },
                onReset = { vm.resetLauncherSound(ctx, LauncherSoundSlot.ENTER_GAME) },
            )
        }

        // The section title is formatted with the selected game's displayName, so it follows
        // vm.selectedGame on every recomposition.
        SectionCard(stringResource(R.string.saves_title, game.displayName), Icons.Filled.Save, subtitle = stringResource(R.string.saves_sub)) {
            // The count picks both the text and the level. For example, saves = 3 shows
            // saves_found with 3 at Level.OK, and saves = 0 shows saves_none with the game name at
            // Level.INFO.
            StatusLine(
                if (saves > 0) stringResource(R.string.saves_found, saves) else stringResource(R.string.saves_none, game.displayName),
                if (saves > 0) Level.OK else Level.INFO,
            )
            ButtonRow {
                // Export needs at least one save and no running job.
                // SaveManager.suggestedName(game) only fills in the default file name, which the
                // user can still change in the picker.
                FilledTonalButton(
                    onClick = { exportLauncher.launch(SaveManager.suggestedName(game)) },
                    enabled = saves > 0 && vm.busy == null,
                ) { Text(stringResource(R.string.saves_export)) }
                OutlinedButton(onClick = { restoreLauncher.launch(arrayOf("application/zip", "*/*")) }, enabled = vm.busy == null) { Text(stringResource(R.string.saves_import)) }
            }
        }

        SectionCard(stringResource(R.string.settings_logs), Icons.Filled.Description, subtitle = stringResource(R.string.settings_logs_sub)) {
            ButtonRow {
                // Sharing goes through vm.shareLogs with the context alone, while saving asks for
                // a destination file first and writes through saveLogsTo in the result callback.
                FilledTonalButton(onClick = { vm.shareLogs(ctx) }, enabled = vm.busy == null) { Text(stringResource(R.string.export_logs)) }
                OutlinedButton(onClick = { logsLauncher.launch(LogExporter.suggestedName()) }, enabled = vm.busy == null) { Text(stringResource(R.string.save_logs)) }
            }
        }
    }
}

// Linha de um slot de áudio custom: rótulo + nome do arquivo + preview/trocar/reset.
@Composable
private fun SoundSlotRow(
    label: String,
    value: String?,
    canPreview: Boolean,
    onPreview: () -> Unit,
    onChange: () -> Unit,
    onReset: () -> Unit,
) {
    // Shortened local name for the color scheme, used throughout the row.
    val cs = MaterialTheme.colorScheme
    // The row background and border use partial alpha (0.7 and 0.6), so the slot rows sit lighter
    // than the card around them.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = cs.surfaceContainerHigh.copy(alpha = 0.7f),
        border = androidx.compose.foundation.BorderStroke(0.75.dp, cs.outlineVariant.copy(alpha = 0.6f)),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Column(Modifier.weight(1f)) {
                // Both texts are limited to one line with an ellipsis, so a long label or file
                // name cannot push the buttons off the row or make it taller.
                Text(label, style = MaterialTheme.typography.bodyMedium, color = cs.onSurface,
                     maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
                // A null value means no custom file is set, so the default label is shown in the
                // muted color. A set file name is shown in the primary color.
                Text(value ?: stringResource(R.string.launcher_audio_default),
                     style = MaterialTheme.typography.bodySmall,
                     color = if (value != null) cs.primary else cs.onSurfaceVariant,
                     maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
            }
            // The preview button exists only when the caller allows it; otherwise the change
            // button moves to take its place in the row.
            if (canPreview) {
                IconButton(onClick = onPreview, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.launcher_audio_preview),
                         tint = cs.primary, modifier = Modifier.size(18.dp))
                }
            }
            OutlinedButton(onClick = onChange, contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)) {
                Text(stringResource(R.string.launcher_audio_change), style = MaterialTheme.typography.labelMedium)
            }
            // Reset is offered only when a custom sound is set, since there is nothing to restore
            // otherwise.
            if (value != null) {
                IconButton(onClick = onReset, modifier = Modifier.size(34.dp)) {
                    Icon(Icons.Filled.RestartAlt, contentDescription = stringResource(R.string.launcher_audio_restore),
                         tint = cs.onSurfaceVariant, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

// ─────────── DEBUG ───────────

@Composable
fun DebugScreen(vm: LauncherViewModel) {
    // Each switch below writes through updateConfig with a copy that changes one field and keeps
    // every other field as it was in the current config.
    val config = vm.config
    val ctx = LocalContext.current
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        StatusLine(stringResource(R.string.debug_note), Level.INFO)

        SectionCard(stringResource(R.string.debug_logs_title), Icons.Filled.Description, subtitle = stringResource(R.string.debug_logs_sub)) {
            SettingSwitch(stringResource(R.string.settings_verbose_log), stringResource(R.string.settings_verbose_log_sub), config.verboseLog) { v ->
                vm.updateConfig { it.copy(verboseLog = v) }
            }
            SettingSwitch(stringResource(R.string.settings_perf_log), stringResource(R.string.settings_perf_log_sub), config.perfLogging) { v ->
                vm.updateConfig { it.copy(perfLogging = v) }
            }
            // Same log sharing as on the system screen, disabled while vm.busy is non-null.
            OutlinedButton(onClick = { vm.shareLogs(ctx) }, enabled = vm.busy == null) {
                Text(stringResource(R.string.settings_logs))
            }
        }

        SectionCard(stringResource(R.string.debug_capture_title), Icons.Filled.CameraAlt, subtitle = null) {
            Text(stringResource(R.string.debug_capture_text), style = MaterialTheme.typography.bodySmall)
        }

        SectionCard(stringResource(R.string.perf_gpu_title), Icons.Filled.BugReport, subtitle = stringResource(R.string.perf_gpu_sub)) {
            // Turning safeGpu on disables the toggles that follow. Their stored values are not
            // changed, so they come back as they were when safeGpu is turned off.
            SettingSwitch(stringResource(R.string.settings_safe_gpu), stringResource(R.string.settings_safe_gpu_sub), config.safeGpu) { v ->
                vm.updateConfig { it.copy(safeGpu = v) }
            }
            // The warning line appears only while safeGpu is on, under the switch that caused it.
            if (config.safeGpu) StatusLine(stringResource(R.string.settings_safe_gpu_on), Level.WARN)
            HorizontalDivider()
            SettingSwitch(stringResource(R.string.settings_rt_direct), stringResource(R.string.settings_rt_direct_sub), config.rtDirect, enabled = !config.safeGpu) { v ->
                vm.updateConfig { it.copy(rtDirect = v) }
            }
            SettingSwitch(stringResource(R.string.settings_spec_shaders), stringResource(R.string.settings_spec_shaders_sub), config.specShaders, enabled = !config.safeGpu) { v ->
                vm.updateConfig { it.copy(specShaders = v) }
            }
            SettingSwitch(stringResource(R.string.settings_clear_1x), stringResource(R.string.settings_clear_1x_sub), config.clearTo1x, enabled = !config.safeGpu) { v ->
                vm.updateConfig { it.copy(clearTo1x = v) }
            }
            SettingSwitch(stringResource(R.string.settings_into_texture), stringResource(R.string.settings_into_texture_sub), config.intoTexture, enabled = !config.safeGpu) { v ->
                vm.updateConfig { it.copy(intoTexture = v) }
            }
            SettingSwitch(stringResource(R.string.settings_post_lite), stringResource(R.string.settings_post_lite_sub), config.postLite, enabled = !config.safeGpu) { v ->
                vm.updateConfig { it.copy(postLite = v) }
            }
            // directResolve is stored as an Int, but the switch treats any non-zero value as on
            // and writes only 1 or 0. A stored 2 shows as on, and turning it off and on again
            // stores 1.
            SettingSwitch(
                stringResource(R.string.settings_direct_resolve), stringResource(R.string.settings_direct_resolve_sub),
                config.directResolve != 0, enabled = !config.safeGpu,
            ) { v ->
                vm.updateConfig { it.copy(directResolve = if (v) 1 else 0) }
            }
            // The fast variant is composed only while directResolve is non-zero. Its own flag
            // stays in the config while hidden and takes effect again when the row reappears.
            if (config.directResolve != 0) {
                SettingSwitch(
                    stringResource(R.string.settings_direct_resolve_fast), stringResource(R.string.settings_direct_resolve_fast_sub),
                    config.directResolveFast, enabled = !config.safeGpu,
                ) { v -> vm.updateConfig { it.copy(directResolveFast = v) } }
            }
        }
    }
}

// ─────────── ABOUT ───────────

@Composable
fun AboutScreen(vm: LauncherViewModel) {
    val ctx = LocalContext.current
    // Local helper that starts an ACTION_VIEW intent for the given address string through the
    // composition's context.
    fun open(u: String) = ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u)))
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Ícone adaptativo: fundo preenchendo a caixa + foreground ampliado 1.5×.
        Box(Modifier.size(116.dp).clip(RoundedCornerShape(26.dp))) {
            // The background drawable is drawn first and fills the clipped box. Color.Unspecified
            // keeps the drawable's own colors instead of the default icon tint.
            Icon(
                painter = painterResource(R.drawable.ic_launcher_background),
                contentDescription = null, modifier = Modifier.fillMaxSize(), tint = Color.Unspecified,
            )
            // scale(1.5f) enlarges the foreground around its center, and the parent's rounded clip
            // trims the overflow, much like a launcher crops an adaptive icon.
            Icon(
                painter = painterResource(R.drawable.ic_launcher_foreground),
                contentDescription = null, modifier = Modifier.fillMaxSize().scale(1.5f), tint = Color.Unspecified,
            )
        }
        Text("BONFIRE", style = bonfireTitleStyle.copy(fontSize = 28.sp), color = MaterialTheme.colorScheme.onBackground)
        Text("Dark Souls · Dark Souls II (Xbox 360)", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // The version name and code come from BuildConfig, so the text always matches the
        // installed build.
        Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.about_developer, "Jane Example"), style = MaterialTheme.typography.titleMedium)

        ButtonRow(Modifier, true) {
            // Each link button calls the local open helper with a fixed page address.
            Button(onClick = { open("https://code.example/launcher") }) { Text("GitHub") }
            OutlinedButton(onClick = { open("https://chat.example/launcher") }) { Text("Discord") }
            OutlinedButton(onClick = { open("https://video.example/launcher") }) { Text("YouTube") }
        }

        ButtonRow(Modifier, true) {
            // The check is disabled while one is running or while vm.updateProgress is non-null,
            // so a second check cannot start during a download.
            OutlinedButton(
                onClick = { vm.checkForUpdates(true) },
                enabled = !vm.checkingUpdate && vm.updateProgress == null,
            ) {
                // The label switches to the "checking" string for as long as vm.checkingUpdate is
                // true, which is the same flag that disables the button.
                Text(stringResource(if (vm.checkingUpdate) R.string.update_checking else R.string.update_check_btn))
            }
            // Another entry point to the same log sharing, with the same busy check.
            OutlinedButton(onClick = { vm.shareLogs(ctx) }, enabled = vm.busy == null) {
                Text(stringResource(R.string.export_logs))
            }
        }

        // Projeto: descrição, link, créditos e aviso legal.
        SectionCard(stringResource(R.string.about_project_title), Icons.Filled.Favorite, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.about_project_text), style = MaterialTheme.typography.bodySmall)
            // The link label is limited to one line with an ellipsis, so a narrow card cannot wrap
            // it.
            TextButton(onClick = { open("https://github.com/rexglue/rexglue-sdk") }) {
                Text("ReXGlue SDK", maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
            }
            // Credits and the legal notice follow the link; the notice uses the muted color so it
            // reads as secondary text.
            Text(stringResource(R.string.about_credits), style = MaterialTheme.typography.bodySmall)
            Text(
                stringResource(R.string.about_legal),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
