/*
 * Hosts the launcher's whole UI: it picks between the home screen, achievements and the tabbed
 * settings area from a saved route value, and draws the confirmation, not-ready and update dialogs
 * above them. LauncherApp keeps the route, tab and dialog flags as local state and reads
 * everything else from LauncherViewModel. Lifecycle resumes, view-model messages and gamepad
 * events reach the UI through effects. Those effects restart whenever the route, tab or dialog
 * state they depend on changes. BusyBar and SettingsTopBar are small pieces used only by the
 * settings layout.
 */
package com.calrelix.bonfire.ui

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.calrelix.bonfire.BuildConfig
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppUpdater
import com.calrelix.bonfire.data.LauncherAudio
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.game.GameActivity
import com.calrelix.bonfire.ui.screens.AchievementsScreen
import com.calrelix.bonfire.ui.screens.BonfireScreen
import com.calrelix.bonfire.ui.screens.ControlsScreen
import com.calrelix.bonfire.ui.screens.DriversScreen
import com.calrelix.bonfire.ui.screens.GamesScreen
import com.calrelix.bonfire.ui.screens.MoreScreen
import com.calrelix.bonfire.ui.screens.PerformanceScreen
import com.calrelix.bonfire.ui.screens.AboutScreen
import com.calrelix.bonfire.ui.screens.DebugScreen
import com.calrelix.bonfire.ui.screens.SystemScreen

/** Slim progress bar shown while the view model reports a busy task. */
@Composable
private fun BusyBar(state: BusyState?) {
    // A null state means no task is running, so the bar takes no space at all instead of showing
    // an empty strip.
    if (state == null) return
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // The detail is appended with a separator only when it is non-empty, so a label with
        // detail "" reads as the label alone.
        Text(
            stringResource(state.label) + if (state.detail.isNotEmpty()) " · ${state.detail}" else "",
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.heightIn(min = 4.dp))
        // A known fraction gives a determinate bar; null gives an indeterminate animation.
        if (state.progress != null) {
            // The fraction is clamped before drawing, so a reported 1.3 draws a full bar and -0.2
            // draws an empty one.
            LinearProgressIndicator(
                progress = { state.progress.coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
}

@Composable
fun LauncherApp(
    vm: LauncherViewModel,
    onHomeStateChanged: (Boolean) -> Unit = {},
    onExitApp: () -> Unit,
) {
    // Route and tab are saveable, so the screen and settings tab survive configuration changes;
    // the dialog flags below use plain remember and are lost on recreation.
    var route by rememberSaveable { mutableStateOf(LauncherRoute.HOME) }
    var tab by rememberSaveable { mutableStateOf(SettingsTab.GRAPHICS) }
    var showExitConfirm by remember { mutableStateOf(false) }
    var showNotImported by remember { mutableStateOf(false) }
    var showNativeWip by remember { mutableStateOf(false) }

    // This is true when any dialog is showing, including the update dialog owned by the view
    // model; it gates both the home-state callback and gamepad routing.
    val anyDialogOpen = showExitConfirm || showNotImported || showNativeWip || vm.updateDialogVisible
    // The host is told the launcher is "at home" only when the route is HOME and no dialog covers
    // it, so opening the exit dialog on the home screen reports false.
    LaunchedEffect(route, anyDialogOpen) { onHomeStateChanged(route == LauncherRoute.HOME && !anyDialogOpen) }
    // Keyed on Unit, this asks for an update check once each time LauncherApp enters composition;
    // the false argument is passed through unchanged.
    LaunchedEffect(Unit) { vm.checkForUpdates(false) }
    val snackbarState = remember { SnackbarHostState() }

    // Refresh driver and achievement state whenever the launcher resumes.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so a new owner removes the old observer before a new one is
    // registered.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The order is fixed: the driver fallback check runs before the driver list
                // refresh, and achievements are refreshed last.
                vm.checkDriverFallback()
                vm.refreshDrivers()
                vm.refreshAchievements()
            }
        }
        // Adding an observer to a lifecycle that is already resumed brings it up to the current
        // state, so this refresh also runs right after first composition, not only on later
        // resumes.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val message = vm.message
    // Keyed on the current message, so a new message cancels the running coroutine; that dismisses
    // any snackbar still showing before the new one appears.
    LaunchedEffect(message) {
        val msg = vm.message ?: return@LaunchedEffect
        // The message carries a string resource and its format arguments, which are expanded here
        // with the activity context.
        snackbarState.showSnackbar(context.getString(msg.res, *msg.args.toTypedArray()))
        // Clearing the message changes the key to null, which restarts the effect; the null check
        // above then returns immediately, so each message is shown once.
        vm.message = null
    }

    /**
     * Pad input for LauncherApp. While a dialog is open only BACK acts: it closes the dialogs, the
     * update dialog included. In settings L1/R1 cycle the main tabs (a sub-tab counts as MORE), X
     * toggles DS1/DS2 and BACK goes sub-tab → MORE, main tab → HOME. Other routes handle their own pad
     * input (BonfireScreen, AchievementsScreen).
     */
    fun handleGamepadEvent(
        ev: GamepadAction,
        vm: LauncherViewModel,
        anyDialogOpen: Boolean,
        setExit: (Boolean) -> Unit,
        setNotImported: (Boolean) -> Unit,
        setNativeWip: (Boolean) -> Unit,
        setRoute: (LauncherRoute) -> Unit,
        setTab: (SettingsTab) -> Unit,
    ) {
        if (anyDialogOpen) {
            if (ev == GamepadAction.BACK) {
                setExit(false)
                setNotImported(false)
                setNativeWip(false)
                vm.dismissUpdateDialog()
            }
            return
        }
        if (route != LauncherRoute.SETTINGS) return
        val mainTabs = SettingsTab.entries.filter { it.main }
        val index = mainTabs.indexOf(if (tab.main) tab else SettingsTab.MORE).coerceAtLeast(0)
        when (ev) {
            GamepadAction.L1 -> setTab(mainTabs[(mainTabs.size + index - 1) % mainTabs.size])
            GamepadAction.R1 -> setTab(mainTabs[(index + 1) % mainTabs.size])
            GamepadAction.X -> vm.selectGame(if (vm.selectedGame == SoulsGame.DS1) SoulsGame.DS2 else SoulsGame.DS1)
            GamepadAction.BACK -> if (!tab.main) setTab(SettingsTab.MORE) else setRoute(LauncherRoute.HOME)
            else -> {}
        }
    }

    // Route gamepad input to the open dialog or the current screen.
    LaunchedEffect(vm.gamepadEvents, route, tab, anyDialogOpen) {
        // The collector restarts whenever route, tab or anyDialogOpen changes, so the handler
        // always receives the current dialog flag. The setter lambdas let it open dialogs or
        // change route and tab the same way the touch callbacks do.
        vm.gamepadEvents.collect { ev ->
            handleGamepadEvent(
                ev,
                vm,
                anyDialogOpen,
                { showExitConfirm = it },
                { showNotImported = it },
                { showNativeWip = it },
                { route = it },
                { tab = it },
            )
        }
    }

    when (route) {
        LauncherRoute.HOME -> {
            // The home screen and its snackbar share a Box, so the snackbar floats over the screen
            // content.
            Box(Modifier.fillMaxSize()) {
                BonfireScreen(
                    selected = vm.selectedGame,
                    installs = vm.installs,
                    achievements = vm.achievements,
                    gamepadConnected = vm.gamepadMode,
                    gamepadEvents = vm.gamepadEvents,
                    dialogsOpen = anyDialogOpen,
                    onSelect = vm::selectGame,
                    onStart = {
                        val install = vm.installs[vm.selectedGame]
                        when (vm.selectedGame) {
                            // Only a ready install can be launched.
                            SoulsGame.DS1, SoulsGame.DS2 ->
                                if (install?.ready == true) {
                                    // Launch order: the enter sound plays, then killGameProcess is
                                    // called, and only then is GameActivity started. The game's id
                                    // goes into the "com.calrelix.bonfire.GAME" extra.
                                    LauncherAudio.playEnterGame(context, true)
                                    DriverRepository.killGameProcess(context)
                                    val intent = Intent(context, GameActivity::class.java)
                                        .putExtra("com.calrelix.bonfire.GAME", vm.selectedGame.id)
                                    context.startActivity(intent)
                                } else {
                                    // A missing install (null) is treated the same as one whose
                                    // ready flag is false; both open the not-imported dialog
                                    // instead of launching.
                                    showNotImported = true
                                }
                        }
                    },
                    onProfile = { route = LauncherRoute.ACHIEVEMENTS },
                    onSettings = {
                        tab = SettingsTab.GRAPHICS
                        route = LauncherRoute.SETTINGS
                    },
                    onExit = { showExitConfirm = true },
                )
                // The bottom padding lifts the snackbar above the home screen's lower content. The
                // same snackbar state is shared with the settings Scaffold, so messages appear on
                // whichever route is active.
                SnackbarHost(snackbarState, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 66.dp))
            }
        }
        LauncherRoute.ACHIEVEMENTS -> {
            // Back from achievements always returns home, matching the screen's own close
            // callback.
            BackHandler { route = LauncherRoute.HOME }
            AchievementsScreen(vm, vm.selectedGame) { route = LauncherRoute.HOME }
        }
        LauncherRoute.SETTINGS -> {
            // Back from a tab that is not a main tab, such as one reached through MORE, goes back
            // to MORE; back from a main tab leaves settings for home.
            BackHandler {
                if (!tab.main) tab = SettingsTab.MORE else route = LauncherRoute.HOME
            }
            val cfg = LocalConfiguration.current
            // The layout counts as wide only in landscape with at least 600dp of width. For
            // example, 900x400 uses the side rail, while 800x1280 or 560x320 uses the bottom bar.
            val wide = cfg.screenWidthDp > cfg.screenHeightDp && cfg.screenWidthDp >= 600
            // Secondary tabs have no navigation item of their own, so MORE stays highlighted while
            // one of them is open.
            val navTab = if (tab.main) tab else SettingsTab.MORE
            val mainTabs = SettingsTab.entries.filter { it.main }

            Scaffold(
                containerColor = MaterialTheme.colorScheme.background,
                contentWindowInsets = WindowInsets.safeDrawing,
                snackbarHost = { SnackbarHost(snackbarState) },
                bottomBar = {
                    if (!wide) {
                        // The bottom bar is built only in the narrow layout; the wide layout uses
                        // the rail inside the content row instead.
                        NavigationBar(containerColor = MaterialTheme.colorScheme.surfaceContainer) {
                            mainTabs.forEach { t ->
                                NavigationBarItem(
                                    selected = t == navTab,
                                    onClick = { tab = t },
                                    icon = { Icon(t.icon, null) },
                                    label = { Text(stringResource(t.title), softWrap = false, maxLines = 1) },
                                    colors = NavigationBarItemDefaults.colors(
                                        selectedIconColor = MaterialTheme.colorScheme.primary,
                                        selectedTextColor = MaterialTheme.colorScheme.primary,
                                        indicatorColor = MaterialTheme.colorScheme.surfaceVariant,
                                    ),
                                )
                            }
                        }
                    }
                },
            ) { inner ->
                Row(Modifier.fillMaxSize().padding(inner).background(MaterialTheme.colorScheme.background)) {
                    if (wide) {
                        // The rail gets zero insets because the Scaffold's inner padding already
                        // applies the safe-drawing insets to this row.
                        NavigationRail(
                            containerColor = MaterialTheme.colorScheme.surfaceContainer,
                            windowInsets = WindowInsets(0, 0, 0, 0),
                        ) {
                            // Weighted spacers above and below the items center the tabs
                            // vertically in the rail.
                            Spacer(Modifier.weight(1f))
                            mainTabs.forEach { t ->
                                NavigationRailItem(
                                    selected = t == navTab,
                                    onClick = { tab = t },
                                    icon = { Icon(t.icon, null) },
                                    label = { Text(stringResource(t.title), softWrap = false, maxLines = 1) },
                                    colors = NavigationRailItemDefaults.colors(
                                        selectedIconColor = MaterialTheme.colorScheme.primary,
                                        selectedTextColor = MaterialTheme.colorScheme.primary,
                                        indicatorColor = MaterialTheme.colorScheme.surfaceVariant,
                                    ),
                                )
                            }
                            Spacer(Modifier.weight(1f))
                        }
                    }
                    // The content column takes all width left over after the optional rail.
                    Column(Modifier.weight(1f).fillMaxHeight()) {
                        // The top bar's back action follows the same rule as the system
                        // BackHandler above.
                        SettingsTopBar(
                            tab = tab,
                            game = vm.selectedGame,
                            onSelectGame = vm::selectGame,
                            onBack = {
                                if (!tab.main) tab = SettingsTab.MORE else route = LauncherRoute.HOME
                            },
                        )
                        // The busy bar sits between the top bar and the tab content and collapses
                        // when no task is running.
                        BusyBar(vm.busy)
                        Box(Modifier.weight(1f).fillMaxWidth()) {
                            when (tab) {
                                SettingsTab.GAMES -> GamesScreen(vm)
                                SettingsTab.GRAPHICS -> PerformanceScreen(vm)
                                SettingsTab.CONTROLS -> ControlsScreen(vm)
                                SettingsTab.DRIVERS -> DriversScreen(vm)
                                // MORE receives a tab setter so its entries can open secondary
                                // tabs; those tabs then resolve through the same when.
                                SettingsTab.MORE -> MoreScreen { tab = it }
                                SettingsTab.SYSTEM -> SystemScreen(vm)
                                SettingsTab.DEBUG -> DebugScreen(vm)
                                SettingsTab.ABOUT -> AboutScreen(vm)
                            }
                            // The hint legend is drawn over the bottom of the tab content only in
                            // gamepad mode.
                            if (vm.gamepadMode) {
                                CompactNavLegend(
                                    true,
                                    listOf(
                                        NavHint("LB/RB", stringResource(R.string.nav_hint_tab)),
                                        NavHint("X", stringResource(R.string.nav_hint_game)),
                                        NavHint("A", stringResource(R.string.nav_hint_select)),
                                        NavHint("B", stringResource(R.string.cfg_back)),
                                    ),
                                    Modifier.align(Alignment.BottomCenter).padding(bottom = 6.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The confirm button closes the dialog and opens the GAMES tab in settings, skipping the home
    // screen.
    if (showNotImported) {
        AlertDialog(
            onDismissRequest = { showNotImported = false },
            confirmButton = {
                TextButton(onClick = {
                    showNotImported = false
                    tab = SettingsTab.GAMES
                    route = LauncherRoute.SETTINGS
                }) { Text(stringResource(R.string.bonfire_go_import)) }
            },
            dismissButton = { TextButton(onClick = { showNotImported = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.bonfire_not_ready_title, vm.selectedGame.displayName)) },
            text = { Text(stringResource(R.string.bonfire_not_ready_text, vm.selectedGame.displayName)) },
        )
    }
    // This dialog is opened only through the gamepad handler's callback, since no touch path in
    // LauncherApp sets the flag.
    if (showNativeWip) {
        AlertDialog(
            onDismissRequest = { showNativeWip = false },
            confirmButton = { TextButton(onClick = { showNativeWip = false }) { Text(stringResource(R.string.ok)) } },
            title = { Text(stringResource(R.string.bonfire_native_wip_title, vm.selectedGame.displayName)) },
            text = { Text(stringResource(R.string.bonfire_native_wip_text, vm.selectedGame.displayName)) },
        )
    }
    // The dialog is hidden before onExitApp runs, so the flag is already cleared when the host
    // acts on the exit.
    if (showExitConfirm) {
        AlertDialog(
            onDismissRequest = { showExitConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showExitConfirm = false
                    onExitApp()
                }) { Text(stringResource(R.string.bonfire_exit)) }
            },
            dismissButton = { TextButton(onClick = { showExitConfirm = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.bonfire_exit_title)) },
            text = { Text(stringResource(R.string.bonfire_exit_text)) },
        )
    }
    val updateInfo = vm.updateInfo
    // Both the visibility flag and non-null info are required, so a visible flag with no update
    // info draws nothing.
    if (vm.updateDialogVisible && updateInfo != null) {
        // Keyed on the release tag, so the chosen preview language resets to the default when a
        // different update is shown.
        var previewLang by remember(updateInfo.tag) { mutableStateOf(AppUpdater.defaultPreviewLanguage()) }
        val progress = vm.updateProgress
        val apk = vm.downloadedUpdateApk
        // The install label appears only when the downloaded file exists on disk; a stale
        // reference to a deleted file falls back to the download label.
        val canInstall = apk != null && apk.isFile
        AlertDialog(
            onDismissRequest = { vm.dismissUpdateDialog() },
            confirmButton = {
                if (updateInfo.isNewer) {
                    // The same call handles both download and install. The button is disabled
                    // while progress is non-null, so a second download cannot start while one is
                    // running.
                    TextButton(onClick = { vm.downloadAndInstallUpdate(context) }, enabled = progress == null) {
                        Text(stringResource(if (canInstall) R.string.update_install_btn else R.string.update_download_btn))
                    }
                } else {
                    // When no newer release exists, the dialog offers only OK and passes null for
                    // the dismiss button below.
                    TextButton(onClick = { vm.dismissUpdateDialog() }) { Text(stringResource(R.string.ok)) }
                }
            },
            dismissButton = if (updateInfo.isNewer) {
                {
                    // "Later" is also disabled during a download, but a dismiss request from
                    // outside the dialog still calls dismissUpdateDialog.
                    TextButton(onClick = { vm.dismissUpdateDialog() }, enabled = progress == null) {
                        Text(stringResource(R.string.update_later_btn))
                    }
                }
            } else {
                null
            },
            title = {
                Text(
                    stringResource(
                        if (updateInfo.isNewer) R.string.update_available_title else R.string.update_latest_title,
                        updateInfo.tag,
                    ),
                )
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The up-to-date line is shown only when the fetched release is not newer.
                    if (!updateInfo.isNewer) {
                        Text(
                            stringResource(R.string.update_up_to_date, BuildConfig.VERSION_NAME),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(stringResource(R.string.update_changelog_label), style = MaterialTheme.typography.labelLarge)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each chip pairs the code passed to changelogFor with its display label,
                        // and selecting one recomposes the changelog below.
                        listOf("pt" to "PT-BR", "en" to "EN", "es" to "ES").forEach { (code, label) ->
                            FilterChip(
                                selected = previewLang == code,
                                onClick = { previewLang = code },
                                label = { Text(label) },
                            )
                        }
                    }
                    // The changelog is capped at 260dp and scrolls inside that height, so a long
                    // changelog does not push the buttons off the dialog.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = 260.dp)
                            .verticalScroll(rememberScrollState()),
                    ) {
                        Text(updateInfo.changelogFor(previewLang), style = MaterialTheme.typography.bodySmall)
                    }
                    // Download progress appears only while a fraction is reported. For example,
                    // 0.456 becomes 45 through truncation, and the result is clamped to 0..100.
                    if (progress != null) {
                        Text(
                            stringResource(R.string.update_downloading, (progress * 100f).toInt().coerceIn(0, 100)),
                            style = MaterialTheme.typography.labelMedium,
                        )
                        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                    }
                }
            },
        )
    }
}

@Composable
private fun SettingsTopBar(
    tab: SettingsTab,
    game: SoulsGame,
    onSelectGame: (SoulsGame) -> Unit,
    onBack: () -> Unit,
) {
    // A single row holds back, tab icon, title and game picker; the weighted title absorbs the
    // remaining width and ellipsizes first.
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button delegates to the caller, which decides between returning to MORE and
        // leaving settings.
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        Icon(tab.icon, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(tab.title),
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleLarge,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // The chips show the current game as selected and only report the choice through
            // onSelectGame; the highlight moves when the caller passes the new game back in.
            FilterChip(
                selected = game == SoulsGame.DS1,
                onClick = { onSelectGame(SoulsGame.DS1) },
                label = { Text("Dark Souls") },
            )
            FilterChip(
                selected = game == SoulsGame.DS2,
                onClick = { onSelectGame(SoulsGame.DS2) },
                label = { Text("Dark Souls II") },
            )
        }
        // The trailing spacer keeps the last chip off the row's right edge.
        Spacer(Modifier.width(6.dp))
    }
}

