/*
 * Builds the games tab of the launcher as one scrolling column of four section cards, each reading
 * its state from LauncherViewModel and sending user actions back to it. GamesScreen registers the
 * system document pickers once and passes them down, so the sections only launch them. Each picker
 * callback passes the chosen Uri to a view-model import method. The clear-files confirmation flag
 * lives in GamesScreen: InstallSection only raises it through a callback, and the dialog calls
 * clearCurrentGameFiles only after the user confirms. The selected game decides which status rows,
 * DLC button, language list and paths appear.
 */
package com.calrelix.bonfire.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.GameLanguage
import com.calrelix.bonfire.data.InstallStatus
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.components.ButtonRow
import com.calrelix.bonfire.ui.components.Level
import com.calrelix.bonfire.ui.components.SectionCard
import com.calrelix.bonfire.ui.components.SettingDropdown
import com.calrelix.bonfire.ui.components.SettingSegmented
import com.calrelix.bonfire.ui.components.SettingSwitch
import com.calrelix.bonfire.ui.components.StatusLine
import com.calrelix.bonfire.ui.components.formatBytes

@Composable
fun GamesScreen(vm: LauncherViewModel) {
    // The Context is captured here because the picker callbacks run outside composition, where
    // LocalContext cannot be read, and each import call needs it.
    val context = LocalContext.current
    val game = vm.selectedGame
    // This is null when installs has no entry for the selected game; InstallSection then shows the
    // game as missing.
    val info = vm.installs[game]
    // The flag survives recomposition through remember but not a configuration change, because it
    // is not saved state.
    var confirmClear by remember { mutableStateOf(false) }

    // Launchers must be registered during composition on every pass, so all of them are created
    // here unconditionally. The OpenDocument and OpenDocumentTree contracts deliver null when the
    // user cancels, and every callback ignores that case.
    val isoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) vm.importIso(context, uri) }

    val folderLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocumentTree(),
    ) { uri -> if (uri != null) vm.importFolder(context, uri) }

    // This launcher is registered for both games, but only the DS2 branch of InstallSection shows
    // a button for it.
    val ds2DlcLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) vm.importDs2Dlc(context, uri) }

    // These two launchers feed the PT-BR pack section, one for an archive file and one for a whole
    // folder.
    val zipPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) vm.importPtbrPackZip(context, uri) }
    val folderPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocumentTree(),
    ) { uri -> if (uri != null) vm.importPtbrPackFolder(context, uri) }

    // verticalScroll comes before padding, so the 16dp inset is part of the scrolled content
    // rather than a fixed frame around it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SectionCard(
            title = stringResource(R.string.games_selected_label),
            icon = Icons.Filled.SportsEsports,
            subtitle = stringResource(R.string.games_status_sub),
        ) {
            // Changing the tab reaches this screen only through vm.selectedGame on the next
            // recomposition, which then rebuilds every section for the new game.
            GameTabSection(game = game, model = vm)
        }

        SectionCard(
            title = stringResource(R.string.games_status_title, game.displayName),
            icon = Icons.Filled.Album,
        ) {
            InstallSection(
                info = info,
                game = game,
                model = vm,
                isoLauncher = isoLauncher,
                folderLauncher = folderLauncher,
                ds2DlcLauncher = ds2DlcLauncher,
                onConfirmClear = { confirmClear = it },
            )
        }

        SectionCard(
            title = stringResource(R.string.games_lang_title),
            subtitle = stringResource(R.string.games_lang_sub),
            icon = Icons.Filled.Language,
        ) {
            LanguageSection(game = game, model = vm)
        }

        SectionCard(
            title = stringResource(R.string.games_ptbr_pack_title),
            subtitle = stringResource(R.string.games_ptbr_pack_sub),
            icon = Icons.Filled.Language,
        ) {
            PtbrSection(model = vm, game = game, zipPicker = zipPicker, folderPicker = folderPicker)
        }
    }

    // The dialog sits outside the Column, so it is not part of the scrolling content; dismissing
    // it, cancelling and confirming all reset the flag.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = {
                Text(stringResource(R.string.games_clear_confirm_title, game.displayName))
            },
            text = {
                Text(stringResource(R.string.games_clear_confirm_text))
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmClear = false
                        vm.clearCurrentGameFiles()
                    },
                ) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}

/**
 * Offers exactly two fixed, untranslated choices, DS1 and DS2, and forwards the pick to
 * selectGame.
 */
@Composable
private fun GameTabSection(
    game: SoulsGame,
    model: LauncherViewModel,
) {
    SettingSegmented(
        label = stringResource(R.string.tab_games),
        options = listOf(
            SoulsGame.DS1 to "Dark Souls",
            SoulsGame.DS2 to "Dark Souls II",
        ),
        value = game,
        onChange = { model.selectGame(it) },
    )
}

/**
 * Shows the install state, source and file details of the selected game, plus the import, verify
 * and clear actions.
 */
@Composable
private fun InstallSection(
    info: GameInstallInfo?,
    game: SoulsGame,
    model: LauncherViewModel,
    isoLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, android.net.Uri?>,
    folderLauncher: androidx.activity.compose.ManagedActivityResultLauncher<android.net.Uri?, android.net.Uri?>,
    ds2DlcLauncher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, android.net.Uri?>,
    onConfirmClear: (Boolean) -> Unit,
) {
    // A missing record counts as MISSING. For example, PARTIAL maps to the partial string at WARN
    // level, while a null info maps to the missing string at INFO level.
    val (statusText, statusLevel) = when (info?.status ?: InstallStatus.MISSING) {
        InstallStatus.READY -> stringResource(R.string.games_status_installed) to Level.OK
        InstallStatus.PARTIAL -> stringResource(R.string.games_status_partial) to Level.WARN
        InstallStatus.MISSING -> stringResource(R.string.games_status_missing) to Level.INFO
    }

    StatusLine(text = statusText, level = statusLevel)

    // The comparison with true also smart-casts info to non-null for the rest of this block.
    if (info?.xexFound == true) {
        Text(
            text = stringResource(
                if (info.fromIso) R.string.games_source_iso else R.string.games_source_folder,
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // listOfNotNull drops absent parts. For example, a title ID with no SHA-1 and a fileCount
        // of 0 yields just "Title ID: …" with no separator. If all three parts are absent, the
        // result is an empty string and the check below skips the Text.
        val details = listOfNotNull(
            info.xexTitleId?.let { "Title ID: $it" },
            info.xexSha1Short?.let { "XEX SHA-1: $it…" },
            if (info.fileCount > 0) {
                stringResource(
                    R.string.games_files_count,
                    info.fileCount,
                    formatBytes(info.totalBytes),
                )
            } else null,
        ).joinToString(" · ")
        if (details.isNotEmpty()) {
            Text(
                text = details,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    // DS2 also shows a disc note and the DLC state; DLC that is not ready is flagged at WARN level
    // instead of INFO.
    if (game == SoulsGame.DS2) {
        StatusLine(
            text = stringResource(R.string.games_ds2_disc_note),
            level = Level.INFO,
        )
        val dlc = model.ds2Dlc
        StatusLine(
            text = if (dlc.ready) {
                stringResource(
                    R.string.games_ds2_dlc_ready,
                    dlc.packageCount,
                    formatBytes(dlc.totalBytes),
                )
            } else {
                stringResource(R.string.games_ds2_dlc_missing)
            },
            level = if (dlc.ready) Level.OK else Level.WARN,
        )
    }

    // Every button here is disabled while model.busy is non-null, which keeps a second import,
    // verify or clear from starting during a running task.
    ButtonRow {
        Button(
            enabled = model.busy == null,
            onClick = {
                isoLauncher.launch(arrayOf("application/octet-stream", "*/*"))
            },
        ) { Text(stringResource(R.string.games_import_iso)) }
        FilledTonalButton(
            enabled = model.busy == null,
            onClick = { folderLauncher.launch(null) },
        ) { Text(stringResource(R.string.games_import_folder)) }
        if (game == SoulsGame.DS2) {
            FilledTonalButton(
                enabled = model.busy == null,
                onClick = {
                    ds2DlcLauncher.launch(arrayOf("application/octet-stream", "*/*"))
                },
            ) { Text(stringResource(R.string.games_import_ds2_dlc)) }
        }
        OutlinedButton(
            enabled = model.busy == null,
            onClick = { model.verifyCurrentGame() },
        ) { Text(stringResource(R.string.games_verify)) }
        // Clear is offered only once an XEX has been found, and it only opens the confirmation
        // dialog.
        if (info?.xexFound == true) {
            OutlinedButton(
                enabled = model.busy == null,
                onClick = { onConfirmClear(true) },
            ) { Text(stringResource(R.string.games_clear_files)) }
        }
    }

    // Shows the absolute path AppPaths resolves for this game's files.
    val base = AppPaths.gameDir(game)
    Text(
        text = stringResource(R.string.games_path_label, base.absolutePath),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * The language list depends on the game, but both lists write to the same config.gameLanguage, so
 * the chosen value carries over when the game tab changes. DS2 lists Portuguese second and adds
 * Polish and Russian. DS1 puts Portuguese last, with a label from a string resource.
 */
@Composable
private fun LanguageSection(
    game: SoulsGame,
    model: LauncherViewModel,
) {
    val options = if (game == SoulsGame.DS2) {
        listOf(
            GameLanguage.AUTO to stringResource(R.string.games_lang_auto),
            GameLanguage.PORTUGUESE to "Português (Brasil)",
            GameLanguage.ENGLISH to "English",
            GameLanguage.SPANISH to "Español",
            GameLanguage.FRENCH to "Français",
            GameLanguage.GERMAN to "Deutsch",
            GameLanguage.ITALIAN to "Italiano",
            GameLanguage.POLISH to "Polski",
            GameLanguage.RUSSIAN to "Русский",
            GameLanguage.JAPANESE to "日本語",
        )
    } else {
        listOf(
            GameLanguage.AUTO to stringResource(R.string.games_lang_auto),
            GameLanguage.ENGLISH to "English",
            GameLanguage.SPANISH to "Español",
            GameLanguage.FRENCH to "Français",
            GameLanguage.GERMAN to "Deutsch",
            GameLanguage.ITALIAN to "Italiano",
            GameLanguage.JAPANESE to "日本語",
            GameLanguage.PORTUGUESE to stringResource(R.string.games_lang_pt_mod),
        )
    }
    // The config is replaced through copy with only gameLanguage changed, leaving every other
    // setting as it was.
    SettingDropdown(
        label = stringResource(R.string.games_lang_label),
        options = options,
        value = model.config.gameLanguage,
        onChange = { language ->
            model.updateConfig { it.copy(gameLanguage = language) }
        },
    )
    // A game-specific note about how the language choice applies appears under the dropdown.
    StatusLine(
        text = stringResource(
            if (game == SoulsGame.DS2) R.string.games_lang_note_ds2 else R.string.games_lang_note_ds1,
        ),
        level = Level.INFO,
    )
}

/**
 * Shows the PT-BR pack state for the selected game, with the enable switch and the import and
 * clear actions.
 */
@Composable
private fun PtbrSection(
    model: LauncherViewModel,
    game: SoulsGame,
    zipPicker: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, android.net.Uri?>,
    folderPicker: androidx.activity.compose.ManagedActivityResultLauncher<android.net.Uri?, android.net.Uri?>,
) {
    val state = model.ptbrPacks[game]
    // A missing pack state counts as not installed.
    val installed = state?.installed == true

    if (installed) {
        StatusLine(
            text = stringResource(
                R.string.games_ptbr_pack_status_ready,
                state!!.fileCount,
                formatBytes(state.totalBytes),
            ),
            level = Level.OK,
        )
    } else {
        StatusLine(
            text = stringResource(R.string.games_ptbr_pack_status_empty),
            level = Level.INFO,
        )
    }

    // The switch shows the stored setting even when no pack is installed, but it can be changed
    // only while a pack is installed and no task is busy.
    SettingSwitch(
        label = stringResource(R.string.games_ptbr_pack_toggle),
        sub = stringResource(R.string.games_ptbr_pack_toggle_sub),
        checked = model.config.ptbrPackEnabled,
        enabled = installed && model.busy == null,
        onChange = { checked ->
            model.updateConfig { it.copy(ptbrPackEnabled = checked) }
        },
    )

    ButtonRow {
        FilledTonalButton(
            enabled = model.busy == null,
            onClick = {
                zipPicker.launch(arrayOf("application/zip", "application/octet-stream", "*/*"))
            },
        ) { Text(stringResource(R.string.games_ptbr_import_zip)) }
        OutlinedButton(
            enabled = model.busy == null,
            onClick = { folderPicker.launch(null) },
        ) { Text(stringResource(R.string.games_ptbr_import_folder)) }
        if (installed) {
            OutlinedButton(
                enabled = model.busy == null,
                onClick = { model.clearPtbrPack() },
            ) { Text(stringResource(R.string.games_ptbr_clear)) }
        }
    }

    // Shows the absolute pack directory that AppPaths resolves for this game.
    val packDir = AppPaths.ptbrPackDir(game)
    Text(
        text = stringResource(R.string.games_ptbr_pack_path, packDir.absolutePath),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
