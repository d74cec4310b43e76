/*
 * Holds the launcher's Compose-observable state and turns UI actions into saved settings,
 * background file and driver work, and app-update steps. Most settings live in a state field that
 * a matching apply method updates first and then mirrors to LauncherPrefs, so the UI changes at
 * once and the value survives restarts. Long operations launch on viewModelScope with
 * Dispatchers.IO, and imports and downloads keep busy set while they run. They switch to
 * Dispatchers.Main to publish results and a UiMessage, which the UI shows and then clears. File
 * changes are followed by a refresh or re-read that loads disk state back into maps such as
 * installs, saveCounts and installedDrivers, and game-specific work reads selectedGame once before
 * it starts.
 */
package com.calrelix.bonfire.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import android.view.InputDevice
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.Achievements
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.data.AppLanguage
import com.calrelix.bonfire.data.AppUpdateInfo
import com.calrelix.bonfire.data.AppUpdater
import com.calrelix.bonfire.data.ButtonBadge
import com.calrelix.bonfire.data.ControlStyle
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.Directional
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.GameFiles
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.GameOrientation
import com.calrelix.bonfire.data.LauncherAudio
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.LauncherSoundSlot
import com.calrelix.bonfire.data.LogExporter
import com.calrelix.bonfire.data.PtbrPackInfo
import com.calrelix.bonfire.data.SaveManager
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.data.TouchMode
import com.calrelix.bonfire.drivers.DriverAsset
import com.calrelix.bonfire.drivers.DriverRelease
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.DriverSource
import com.calrelix.bonfire.drivers.InstalledDriver
import com.calrelix.bonfire.drivers.TurnipSupport
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Single state holder for the whole launcher (settings, chosen game, game-file
 * installs, drivers and app updates). Disk work runs on Dispatchers.IO.
 */
class LauncherViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Backing store for the saved settings: the settings fields below take their first values from
     * it during construction, and each apply method writes to it right after updating its field.
     */
    private val prefs = LauncherPrefs(app)

    /** Resolve the display name of a picked document URI (OpenDocument URIs are not file paths). */
    private fun queryDisplayName(context: android.content.Context, uri: android.net.Uri): String? =
        runCatching {
            // Queries only the DISPLAY_NAME column; a null cursor, an empty cursor or any thrown
            // exception all give null, and callers then fall back to a fixed name such as
            // game.iso.
            context.contentResolver.query(
                uri, arrayOf(android.provider.OpenableColumns.DISPLAY_NAME), null, null, null,
            )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
        }.getOrNull()

    /**
     * Set by the first checkForUpdates call, whether manual or automatic; after that only manual
     * calls get past its guard, so automatic checks query the release once per view model.
     */
    private var autoUpdateChecked = false

    // ---- Settings (persisted through LauncherPrefs) ----
    var themeMode by mutableStateOf(prefs.themeMode);                 private set
    var darkMode by mutableStateOf(prefs.darkMode);                   private set
    /** Reflection of the currently applied per-app language (persisted by AppCompatDelegate). */
    var appLanguage by mutableStateOf(readCurrentLanguage());         private set
    /**
     * Like the fields above, these take their first values from LauncherPrefs when the view model
     * is built; the private setter leaves the matching apply method as the only writer, and it
     * sets the state before the stored preference.
     */
    var gameOrientation by mutableStateOf(prefs.gameOrientation);     private set
    var touchMode by mutableStateOf(prefs.touchMode);                 private set
    var directional by mutableStateOf(prefs.directional);             private set
    var controlStyle by mutableStateOf(prefs.controlStyle);           private set
    var buttonBadge by mutableStateOf(prefs.buttonBadge);             private set
    /**
     * Float settings use mutableFloatStateOf, which holds the primitive float without boxing it.
     */
    var touchOpacity by mutableFloatStateOf(prefs.touchOpacity);      private set
    var touchScale by mutableFloatStateOf(prefs.touchScale);          private set
    var touchCameraDelta by mutableStateOf(prefs.touchCameraDelta);   private set
    var touchCameraSensitivity by mutableFloatStateOf(prefs.touchCameraSensitivity); private set
    var touchHaptics by mutableStateOf(prefs.touchHaptics);           private set
    var pauseOnMenus by mutableStateOf(prefs.pauseOnMenus);           private set
    var hideOverlayButtons by mutableStateOf(prefs.hideOverlayButtons); private set

    var touchAutoSwitch by mutableStateOf(prefs.touchAutoSwitch);     private set

    // ---- Sonidos / BGM del launcher ----
    var launcherMusicEnabled by mutableStateOf(prefs.launcherMusicEnabled); private set
    /**
     * Every value that applyLauncherMusicVolume writes here is clamped to 0..1 first, and the same
     * clamped value goes to the preference.
     */
    var launcherMusicVolume by mutableFloatStateOf(prefs.launcherMusicVolume); private set
    var launcherSfxEnabled by mutableStateOf(prefs.launcherSfxEnabled); private set
    /**
     * Written by applyLauncherSfxVolume after the same 0..1 clamp used for the music volume.
     */
    var launcherSfxVolume by mutableFloatStateOf(prefs.launcherSfxVolume); private set
    /** Display names of the custom sounds, per slot. */
    var customSounds by mutableStateOf<Map<LauncherSoundSlot, String?>>(emptyMap()); private set

    // ---- Emulator install state ----
    var selectedGame by mutableStateOf(prefs.selectedGame);           private set
    /**
     * Both games' configs are loaded synchronously at construction and kept side by side, so
     * switching games needs no reload; updateConfig replaces one of them and queues its save.
     */
    var ds1Config by mutableStateOf(GameConfig.load(SoulsGame.DS1));  private set
    var ds2Config by mutableStateOf(GameConfig.load(SoulsGame.DS2));  private set
    /**
     * Derived rather than stored: it reads selectedGame and one of the two config states, so
     * Compose readers update when either the selection or that game's config changes. Example:
     * with DS2 selected, it returns ds2Config.
     */
    val config: GameConfig get() = if (selectedGame == SoulsGame.DS1) ds1Config else ds2Config
    /**
     * Empty until the first refreshInstalls publishes; a missing key means that game has not been
     * inspected yet.
     */
    var installs by mutableStateOf<Map<SoulsGame, GameInstallInfo>>(emptyMap()); private set
    /**
     * Computed synchronously at construction, then recomputed by refreshInstalls and
     * verifyCurrentGame; it describes DS2 DLC whatever game is selected.
     */
    var ds2Dlc by mutableStateOf(GameFiles.inspectDs2Dlc());          private set
    var ptbrPacks by mutableStateOf<Map<SoulsGame, PtbrPackInfo>>(emptyMap()); private set
    /**
     * Number of save files per game, taken from SaveManager.saveFiles(...).size; refreshSaves
     * fills it, and export and restore rerun that refresh even when they fail.
     */
    var saveCounts by mutableStateOf<Map<SoulsGame, Int>>(emptyMap());         private set
    /**
     * Filled by refreshAchievements, which loads both games in one IO pass and publishes the two
     * catalogs together.
     */
    var achievements by mutableStateOf<Map<SoulsGame, AchievementsCatalog>>(emptyMap()); private set

    // ---- App update state ----
    var updateInfo by mutableStateOf<AppUpdateInfo?>(null);           private set
    /**
     * Set by checkForUpdates when a newer release is found or the check was manual;
     * dismissUpdateDialog will not hide it while a download is running.
     */
    var updateDialogVisible by mutableStateOf(false);                 private set
    /** True while the latest release is being queried (checkForUpdates). */
    var checkingUpdate by mutableStateOf(false);                      private set
    /**
     * Null when no update download is running, otherwise the downloaded fraction. A non-null value
     * blocks new update checks, a second download and dismissing the update dialog.
     */
    var updateProgress by mutableStateOf<Float?>(null);               private set
    /** APK already downloaded for [updateInfo], ready to install without downloading it again. */
    var downloadedUpdateApk by mutableStateOf<File?>(null);           private set

    /**
     * Whether the hardware gamepad is the active input device. It starts from whether a
     * gamepad is connected and changes through [applyGamepadMode].
     */
    var gamepadMode by mutableStateOf(hasConnectedGamepad());          private set

    /** Any connected input device that is a gamepad or a joystick. */
    private fun hasConnectedGamepad(): Boolean = InputDevice.getDeviceIds().any { id ->
        val sources = InputDevice.getDevice(id)?.sources ?: 0
        // Infix and binds tighter than ==, so this is a mask test: a device counts only if every
        // bit of SOURCE_GAMEPAD, or every bit of SOURCE_JOYSTICK, is set. A device that vanishes
        // between getDeviceIds and getDevice gives null, its sources fall to 0, and it does not
        // count.
        sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ||
            sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
    }

    /**
     * Gamepad navigation actions, emitted with [emitGamepad]. The buffer
     * lets tryEmit work without suspending.
     */
    private val _gamepadEvents = MutableSharedFlow<GamepadAction>(
        replay = 0, extraBufferCapacity = 12,
    )
    /**
     * Read-only view for the UI to collect. With replay 0, an action emitted while nothing
     * collects is never delivered later, and once 12 actions wait for a slow collector tryEmit
     * returns false and the new action is lost, because emitGamepad ignores that result.
     */
    val gamepadEvents: SharedFlow<GamepadAction> = _gamepadEvents.asSharedFlow()

    /** Emits a gamepad navigation action and turns gamepadMode on. */
    fun emitGamepad(action: GamepadAction) {
        // The mode switch comes before the emit, so a collector handling the action already sees
        // gamepadMode as true.
        applyGamepadMode(true)
        _gamepadEvents.tryEmit(action)
    }

    // ---- Driver picker state ----
    var socName by mutableStateOf(DriverRepository.socName());        private set
    /**
     * Empty until refreshDrivers publishes, and isXclipse and isMali below stay false until then;
     * socName, turnipGpu and isAdreno get their first values synchronously during construction.
     */
    var gpuName by mutableStateOf("");                               private set
    var turnipGpu by mutableStateOf(TurnipSupport.detect());          private set
    var isAdreno by mutableStateOf(DriverRepository.isAdreno());       private set
    var isXclipse by mutableStateOf(false);                            private set
    var isMali by mutableStateOf(false);                               private set
    /**
     * Re-read from DriverRepository.listInstalled by refreshDrivers, importDriver, activateDriver
     * and deleteDriver.
     */
    var installedDrivers by mutableStateOf<List<InstalledDriver>>(emptyList()); private set
    /**
     * Folder name of the active driver; refreshDrivers, checkDriverFallback and deleteDriver read
     * it from the repository, activateDriver sets it from the driver's dir name, and
     * useSystemDriver sets it to null.
     */
    var activeDriver by mutableStateOf<String?>(null);                  private set
    /** Sources available on the current device. */
    var driverSources by mutableStateOf<List<DriverSource>>(emptyList()); private set
    /**
     * This is the default source until refreshDrivers or loadDriverReleases picks another.
     */
    var driverSource by mutableStateOf(DriverRepository.TURNIP_SOURCES.first()); private set
    /**
     * Releases of driverSource, cleared and then replaced by each loadDriverReleases call.
     */
    var driverReleases by mutableStateOf<List<DriverRelease>>(emptyList()); private set
    /**
     * True from the start of loadDriverReleases until its result is published on Main.
     */
    var driverReleasesLoading by mutableStateOf(false);                  private set
    /**
     * True only when a fetch for a source with a non-empty repo came back empty or failed; a
     * source whose repo is empty never shows this error.
     */
    var driverReleasesError by mutableStateOf(false);                   private set
    /**
     * Non-null while an import or download runs; progress callbacks replace it, and each
     * operation's finally block sets it back to null.
     */
    var busy by mutableStateOf<BusyState?>(null);                        private set
    /**
     * Public setter, unlike the other state, so the UI can clear it after showing it; each new
     * result overwrites any message not yet shown.
     */
    var message by mutableStateOf<UiMessage?>(null)

    /**
     * refreshCustomSounds runs synchronously here, after LauncherAudio.init. The other four
     * refreshes only launch IO coroutines and return, so installs, saveCounts, drivers and
     * achievements hold their empty defaults until those coroutines publish. configWrites is
     * declared below this block and is still unset while it runs, so nothing here may call
     * updateConfig.
     */
    init {
        // Inicializa LauncherAudio y carga el estado inicial.
        LauncherAudio.init(app)
        refreshCustomSounds()
        refreshInstalls()
        refreshSaves()
        refreshDrivers()
        refreshAchievements()
    }

    /**
     * Maps only the language code of the first application locale and ignores any region: pt-BR
     * gives PORTUGUESE, fr gives SYSTEM, and an empty locale list, where get(0) is null, also
     * gives SYSTEM.
     */
    private fun readCurrentLanguage(): AppLanguage {
        val tag = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales()
            .get(0)?.language ?: return AppLanguage.SYSTEM
        return when (tag) {
            "en" -> AppLanguage.ENGLISH
            "es" -> AppLanguage.SPANISH
            "pt" -> AppLanguage.PORTUGUESE
            else -> AppLanguage.SYSTEM
        }
    }

    // ---- Settings updates ----
    fun applyTheme(v: ThemeMode)                            { themeMode = v;                  prefs.themeMode = v }
    fun applyDark(v: DarkMode)                              { darkMode = v;                   prefs.darkMode = v }

    fun applyGameOrientation(v: GameOrientation)            { gameOrientation = v;            prefs.gameOrientation = v }
    fun applyTouchMode(v: TouchMode)                        { touchMode = v;                  prefs.touchMode = v }
    /** Turns gamepad mode on or off; writes the state only when it changes. */
    fun applyGamepadMode(enabled: Boolean)                  {
        // The early return skips a redundant state write; unlike the other apply methods, this
        // mode is not saved to LauncherPrefs, so each new view model starts again from
        // hasConnectedGamepad.
        if (gamepadMode == enabled) return
        gamepadMode = enabled
    }
    fun applyTouchScale(v: Float)                           { touchScale = v;                 prefs.touchScale = v }
    fun applyDirectional(v: Directional)                    { directional = v;                prefs.directional = v }
    fun applyControlStyle(v: ControlStyle)                  { controlStyle = v;               prefs.controlStyle = v }
    fun applyButtonBadge(v: ButtonBadge)                    { buttonBadge = v;                prefs.buttonBadge = v }
    fun applyTouchOpacity(v: Float)                         { touchOpacity = v;               prefs.touchOpacity = v }
    fun applyTouchCameraDelta(v: Boolean)                   { touchCameraDelta = v;           prefs.touchCameraDelta = v }
    fun applyTouchCameraSensitivity(v: Float)               { touchCameraSensitivity = v;     prefs.touchCameraSensitivity = v }
    fun applyTouchHaptics(v: Boolean)                        { touchHaptics = v;                prefs.touchHaptics = v }
    fun applyPauseOnMenus(v: Boolean)                        { pauseOnMenus = v;               prefs.pauseOnMenus = v }
    fun applyHideOverlayButtons(v: Boolean)                  { hideOverlayButtons = v;         prefs.hideOverlayButtons = v }

    fun applyTouchAutoSwitch(v: Boolean)                     { touchAutoSwitch = v;            prefs.touchAutoSwitch = v }

    // ---- Sounds (BGM + SFX) ----
    fun applyLauncherMusicEnabled(v: Boolean) {
        launcherMusicEnabled = v; prefs.launcherMusicEnabled = v
        // Called only after both the state field and the preference hold the new value.
        LauncherAudio.onSettingsChanged(getApplication())
    }
    fun applyLauncherMusicVolume(v: Float) {
        // Out-of-range input is clamped before storing, so 1.4 becomes 1.0 and -0.2 becomes 0.0;
        // the clamped field is what goes to the preference and to LauncherAudio.
        launcherMusicVolume = v.coerceIn(0f, 1f)
        prefs.launcherMusicVolume = launcherMusicVolume
        LauncherAudio.onSettingsChanged(getApplication())
    }
    /**
     * Sound-effect settings only update the state and the preference; unlike the music settings,
     * they make no LauncherAudio call here.
     */
    fun applyLauncherSfxEnabled(v: Boolean)  { launcherSfxEnabled = v;  prefs.launcherSfxEnabled = v }
    fun applyLauncherSfxVolume(v: Float) {
        // Same clamp as the music volume, so 2.0 is stored as 1.0.
        launcherSfxVolume = v.coerceIn(0f, 1f)
        prefs.launcherSfxVolume = launcherSfxVolume
    }

    fun refreshCustomSounds() {
        // Has one key per LauncherSoundSlot entry, so every slot is present and holds whatever
        // customDisplayName returns for it, which may be null. Runs on the calling thread, not on
        // IO.
        customSounds = LauncherSoundSlot.entries.associateWith { LauncherAudio.customDisplayName(it) }
    }

    /** Importa un audio propio al [slot]. */
    fun importLauncherSound(ctx: android.content.Context, slot: LauncherSoundSlot, uri: android.net.Uri) {
        // The import runs on IO; for the THEME slot onSettingsChanged is called from that IO
        // thread right after it, and the refreshed map and the message are then published on Main.
        viewModelScope.launch(Dispatchers.IO) {
            // runCatching catches any exception from the import, and the failure message shows its
            // message or, when that is null, the exception class name.
            runCatching { LauncherAudio.importCustomSound(ctx, slot, uri) }.fold(
                onSuccess = { name ->
                    if (slot == LauncherSoundSlot.THEME) LauncherAudio.onSettingsChanged(ctx)
                    withContext(Dispatchers.Main) {
                        refreshCustomSounds()
                        message = UiMessage(R.string.launcher_audio_import_ok, listOf(name))
                    }
                },
                onFailure = { e ->
                    withContext(Dispatchers.Main) { message = UiMessage(R.string.launcher_audio_import_err, listOf(e.message ?: e.javaClass.simpleName)) }
                },
            )
        }
    }

    /** Plays the current sound of a [slot] (the custom one or the default). */
    fun previewLauncherSound(ctx: android.content.Context, slot: LauncherSoundSlot) {
        when (slot) {
            LauncherSoundSlot.THEME -> {
                // Previewing the theme while music is off turns music on through
                // applyLauncherMusicEnabled, which also saves that setting; when music is already
                // on, onSettingsChanged is called instead.
                if (!launcherMusicEnabled) applyLauncherMusicEnabled(true)
                else LauncherAudio.onSettingsChanged(ctx)
            }
            // Forcing makes the preview play even when sound effects are disabled or muted.
            LauncherSoundSlot.GAME_SWITCH -> LauncherAudio.playGameSwitch(ctx, force = true)
            LauncherSoundSlot.ENTER_GAME  -> LauncherAudio.playEnterGame(ctx, pauseMusic = false, forceSfx = true)
        }
    }

    /** Restores the default sound of the [slot] (deletes the custom one). */
    fun resetLauncherSound(ctx: android.content.Context, slot: LauncherSoundSlot) {
        // Runs on the calling thread, unlike the import; the map is re-read right after, so the
        // slot's name updates at once.
        LauncherAudio.resetCustomSound(ctx, slot)
        refreshCustomSounds()
        message = UiMessage(R.string.launcher_audio_reset_ok)
    }

    fun setLanguage(lang: AppLanguage) {
        appLanguage = lang
        // An empty tag becomes the empty locale list, which makes AppCompat follow the system
        // locales; any other tag is parsed as a language tag list.
        val locales = if (lang.tag.isEmpty()) {
            LocaleListCompat.getEmptyLocaleList()
        } else {
            LocaleListCompat.forLanguageTags(lang.tag)
        }
        // AppCompat persists the locale and recreates activities as needed.
        AppCompatDelegate.setApplicationLocales(locales)
    }

    // ---- Game selection + file install ----
    fun selectGame(game: SoulsGame) {
        // Selecting the game that is already selected returns here, so there is no preference
        // write and no switch sound.
        if (selectedGame == game) return
        selectedGame = game
        prefs.selectedGame = game
        LauncherAudio.playGameSwitch(getApplication())
    }

    fun refreshInstalls() {
        // All inspections finish on IO before anything is published, and the three maps are
        // assigned together in one Main block, so they change together.
        viewModelScope.launch(Dispatchers.IO) {
            // Only DS1 and DS2 are inspected, so each published map holds exactly these two keys.
            val basic = mapOf(
                SoulsGame.DS1 to GameFiles.inspect(SoulsGame.DS1),
                SoulsGame.DS2 to GameFiles.inspect(SoulsGame.DS2),
            )
            val dlc = GameFiles.inspectDs2Dlc()
            val ptbr = mapOf(
                SoulsGame.DS1 to GameFiles.inspectPtbrPack(SoulsGame.DS1),
                SoulsGame.DS2 to GameFiles.inspectPtbrPack(SoulsGame.DS2),
            )
            withContext(Dispatchers.Main) {
                installs = basic
                ds2Dlc = dlc
                ptbrPacks = ptbr
            }
        }
    }

    fun refreshSaves() {
        viewModelScope.launch(Dispatchers.IO) {
            // Both games are counted in one IO pass and published as one new map, which replaces
            // the old one.
            val counts = mapOf(
                SoulsGame.DS1 to SaveManager.saveFiles(SoulsGame.DS1).size,
                SoulsGame.DS2 to SaveManager.saveFiles(SoulsGame.DS2).size,
            )
            withContext(Dispatchers.Main) { saveCounts = counts }
        }
    }

    /** Reads the trophies/achievements of both games off the main thread. */
    fun refreshAchievements() {
        viewModelScope.launch(Dispatchers.IO) {
            val catalogs = mapOf(
                SoulsGame.DS1 to Achievements.load(SoulsGame.DS1),
                SoulsGame.DS2 to Achievements.load(SoulsGame.DS2),
            )
            withContext(Dispatchers.Main) { achievements = catalogs }
        }
    }

    fun importIso(ctx: Context, uri: Uri) {
        // The game is read before launching, so switching games during a long import does not
        // change where the files go or which name the result message shows.
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            // The name only labels the busy state; game.iso is used when the provider gives no
            // display name.
            val name = queryDisplayName(ctx, uri) ?: "game.iso"
            withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, name) }
            try {
                // Each progress update is posted to Main as its own coroutine instead of writing
                // busy from the IO thread that runs the import.
                GameFiles.importIso(ctx, game, uri) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, d, t) }
                }
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_ok, listOf(game.displayName))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally {
                // busy is cleared and installs are re-read whether the import succeeded or threw;
                // refreshInstalls starts its own coroutine, so this block does not wait for it.
                withContext(Dispatchers.Main) { busy = null }
                refreshInstalls()
            }
        }
    }

    fun importFolder(ctx: Context, treeUri: Uri) {
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            // No display name is looked up for a tree URI; the busy label is the game name
            // followed by folder.
            withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, "${game.displayName} folder") }
            try {
                GameFiles.importFolder(ctx, game, treeUri) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, d, t) }
                }
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_ok, listOf(game.displayName))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally {
                withContext(Dispatchers.Main) { busy = null }
                refreshInstalls()
            }
        }
    }

    /** Importa un pack PTBR desde un .zip. */
    fun importPtbrPackZip(ctx: Context, uri: Uri) {
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, "PTBR pack") }
            try {
                val pack = GameFiles.importPtbrPackZip(ctx, game, uri) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, d, t) }
                }
                withContext(Dispatchers.Main) {
                    // The pack is enabled through updateConfig only when the import reports it
                    // installed; the success message shows the pack's file count either way.
                    if (pack.installed) updateConfig { it.copy(ptbrPackEnabled = true) }
                    message = UiMessage(R.string.games_ptbr_import_ok, listOf(pack.fileCount))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally {
                withContext(Dispatchers.Main) { busy = null }
                refreshInstalls()
            }
        }
    }

    /** Importa un pack PTBR desde una carpeta. */
    fun importPtbrPackFolder(ctx: Context, treeUri: Uri) {
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, "PTBR pack") }
            try {
                // Same flow as the zip import, reading from a tree URI instead of a single
                // document.
                val pack = GameFiles.importPtbrPackFolder(ctx, game, treeUri) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, d, t) }
                }
                withContext(Dispatchers.Main) {
                    if (pack.installed) updateConfig { it.copy(ptbrPackEnabled = true) }
                    message = UiMessage(R.string.games_ptbr_import_ok, listOf(pack.fileCount))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally {
                withContext(Dispatchers.Main) { busy = null }
                refreshInstalls()
            }
        }
    }

    /** Uninstalls the PTBR pack of the [selectedGame]. */
    fun clearPtbrPack() {
        // No busy state is shown here; ptbrPackEnabled is turned off only when clearPtbrPack
        // returns without throwing.
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            try {
                GameFiles.clearPtbrPack(game)
                withContext(Dispatchers.Main) {
                    // The switch would otherwise stay on for a pack that is gone.
                    updateConfig { it.copy(ptbrPackEnabled = false) }
                    message = UiMessage(R.string.games_ptbr_cleared)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.toast_clear_failed, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally { refreshInstalls() }
        }
    }

    /** Deletes the imported files of the [selectedGame]. */
    fun clearCurrentGameFiles() {
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // refreshInstalls in the finally block updates installs whether clearFiles
                // succeeded or threw.
                GameFiles.clearFiles(game)
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.toast_folder_cleared, listOf(game.displayName))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.toast_clear_failed, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally { refreshInstalls() }
        }
    }

    fun verifyCurrentGame() {
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            // Inspects only the selected game plus the DS2 DLC, whatever the game; PTBR pack info
            // is not re-read here.
            val report = GameFiles.inspect(game)
            val dlc = GameFiles.inspectDs2Dlc()
            withContext(Dispatchers.Main) {
                // Adding a pair to the map replaces only this game's entry: with installs holding
                // DS1 and DS2, verifying DS1 swaps in the new DS1 report and keeps the DS2 one.
                installs = installs + (game to report); ds2Dlc = dlc
                // The message depends only on report.ready, not on the DLC result.
                message = if (report.ready) {
                    UiMessage(R.string.games_verified_ok)
                } else {
                    UiMessage(R.string.games_verified_missing)
                }
            }
        }
    }

    fun exportSaves(ctx: Context, dstUri: Uri) {
        // The game is read up front, as in the imports; the count n returned by exportTo goes into
        // the success message.
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null stream from the provider throws inside exportTo. The catch then reports it
                // as a failed operation.
                val n = SaveManager.exportTo(ctx, game, dstUri)
                withContext(Dispatchers.Main) { message = UiMessage(R.string.saves_exported, listOf(n)) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.saves_error, listOf(e.message ?: e.javaClass.simpleName)) }
            } finally { refreshSaves() }
        }
    }

    fun restoreSaves(ctx: Context, srcUri: Uri) {
        // refreshSaves in the finally block re-counts the files even when restoreFrom throws.
        val game = selectedGame
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null input stream throws inside restoreFrom and is reported through the catch
                // like any restore error.
                val n = SaveManager.restoreFrom(ctx, game, srcUri)
                withContext(Dispatchers.Main) { message = UiMessage(R.string.saves_restored, listOf(n)) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.saves_error, listOf(e.message ?: e.javaClass.simpleName)) }
            } finally { refreshSaves() }
        }
    }

    // ============================================================
    // ---- DS2 DLC pack import ----
    // ============================================================

    fun importDs2Dlc(ctx: Context, uri: Uri) {
        // Takes no game and ignores selectedGame; the new DLC state reaches ds2Dlc through
        // refreshInstalls in the finally block.
        viewModelScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, "DS2 DLC pack") }
            try {
                val info = GameFiles.importDs2Dlc(ctx, uri) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.games_busy_importing, d, t) }
                }
                withContext(Dispatchers.Main) {
                    // packageCount from the returned info fills the success message.
                    message = UiMessage(R.string.games_ds2_dlc_import_ok, listOf(info.packageCount))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.games_import_fail, listOf(e.message ?: e.javaClass.simpleName))
                }
            } finally {
                withContext(Dispatchers.Main) { busy = null }
                refreshInstalls()
            }
        }
    }

    // ============================================================
    // ---- Drivers ----
    // ============================================================
    fun refreshDrivers() {
        // Every device query runs on IO, and all the results are published together in one Main
        // block.
        viewModelScope.launch(Dispatchers.IO) {
            val gpu = DriverRepository.gpuName(true)
            val adreno = DriverRepository.isAdreno()
            val xclipse = DriverRepository.isXclipse(false)
            val mali = DriverRepository.isMali(false)
            val sources = DriverRepository.sourcesForDevice()
            val installed = DriverRepository.listInstalled()
            val active = DriverRepository.activeDriverName()
            val turnip = TurnipSupport.detect()
            withContext(Dispatchers.Main) {
                isAdreno = adreno; isXclipse = xclipse; isMali = mali
                gpuName = gpu; turnipGpu = turnip
                driverSources = sources
                // The current source is kept unless this device does not offer it.
                if (sources.isNotEmpty() && driverSource !in sources) driverSource = sources.first()
                installedDrivers = installed
                activeDriver = active
            }
        }
    }

    /** If the last launch left a failed-driver marker, reports it and reloads the active driver. */
    fun checkDriverFallback() {
        viewModelScope.launch(Dispatchers.IO) {
            // A null from consumeFailedMarker ends the coroutine with no change; otherwise the
            // active driver is re-read and the failed name goes into the error message.
            val failed = DriverRepository.consumeFailedMarker() ?: return@launch
            val active = DriverRepository.activeDriverName()
            withContext(Dispatchers.Main) {
                activeDriver = active
                message = UiMessage(R.string.drivers_error_msg, listOf(failed))
            }
        }
    }
    /**
     * State is reset on the calling thread before the fetch, so the picker shows the new source,
     * an empty list and the loading flag at once.
     */
    fun loadDriverReleases(source: DriverSource) {
        driverSource = source
        driverReleasesLoading = true
        driverReleasesError = false
        driverReleases = emptyList()
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception from fetchReleases becomes an empty list, so a failed fetch and a
            // source with no releases look the same to the error flag.
            val releases = runCatching { DriverRepository.fetchReleases(source) }.getOrDefault(emptyList())
            withContext(Dispatchers.Main) {
                driverReleases = releases
                driverReleasesLoading = false
                // Example: a non-empty repo with zero releases gives true; an empty repo with zero
                // releases gives false; any returned release gives false.
                driverReleasesError = releases.isEmpty() && source.repo.isNotEmpty()
            }
        }
    }
    fun downloadDriver(asset: DriverAsset) {
        viewModelScope.launch(Dispatchers.IO) {
            // Progress is d / t when the total is known and null otherwise, so 3 of 12 bytes gives
            // 0.25, and t = 0 gives null.
            withContext(Dispatchers.Main) { busy = BusyState(R.string.drivers_download, asset.name) }
            try {
                // download returns the installed driver or throws; a failure leaves the driver
                // list untouched, a success re-reads it through refreshDrivers.
                val installed = DriverRepository.download(asset) { d, t ->
                    viewModelScope.launch(Dispatchers.Main) { busy = BusyState(R.string.drivers_download, asset.name, if (t > 0) d.toFloat() / t else null) }
                }
                withContext(Dispatchers.Main) { message = UiMessage(R.string.drivers_installed_msg, listOf(installed.name)) }
                // Runs only after a successful download and launches its own coroutine, so its
                // errors never reach the catch below.
                refreshDrivers()
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: e.javaClass.simpleName)) }
            } finally {
                // Busy is cleared on the main thread, after the progress updates queued there.
                withContext(Dispatchers.Main) { busy = null }
            }
        }
    }
    fun importDriver(ctx: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            // The fallback name driver.zip labels the busy state and is also passed to importUri.
            val name = queryDisplayName(ctx, uri) ?: "driver.zip"
            withContext(Dispatchers.Main) { busy = BusyState(R.string.drivers_import, name) }
            try {
                val drv = DriverRepository.importUri(ctx, uri, name)
                // Only the installed list is re-read; activeDriver keeps its value.
                val list = DriverRepository.listInstalled()
                withContext(Dispatchers.Main) {
                    message = UiMessage(R.string.drivers_installed_msg, listOf(drv.name))
                    installedDrivers = list
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: e.javaClass.simpleName)) }
            } finally { withContext(Dispatchers.Main) { busy = null } }
        }
    }
    fun activateDriver(d: InstalledDriver) {
        viewModelScope.launch(Dispatchers.IO) {
            // The display name is for the message; activeDriver holds the folder name.
            val name = d.name
            // An exception from activate ends in the failure message.
            runCatching { DriverRepository.activate(d, getApplication()) }.getOrElse { e ->
                withContext(Dispatchers.Main) { message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: e.javaClass.simpleName)) }
                // This return from the inline getOrElse lambda ends the coroutine, so the list
                // re-read and the success message are skipped.
                return@launch
            }
            val list = DriverRepository.listInstalled()
            withContext(Dispatchers.Main) {
                // The activated folder is shown as active; the repository is not read back here.
                activeDriver = d.dir.name; installedDrivers = list
                message = UiMessage(R.string.drivers_activated_msg, listOf(name))
            }
        }
    }
    fun deleteDriver(d: InstalledDriver) {
        viewModelScope.launch(Dispatchers.IO) {
            // Same early-return pattern as activateDriver: a failed delete shows the error and
            // leaves the list and activeDriver unchanged.
            runCatching { DriverRepository.delete(d, getApplication()) }.getOrElse { e ->
                withContext(Dispatchers.Main) { message = UiMessage(R.string.drivers_error_msg, listOf(e.message ?: e.javaClass.simpleName)) }
                return@launch
            }
            val list = DriverRepository.listInstalled()
            // The active name is read back after the delete because the deleted driver may have
            // been the active one.
            val act = DriverRepository.activeDriverName()
            withContext(Dispatchers.Main) {
                activeDriver = act; installedDrivers = list
                message = UiMessage(R.string.toast_driver_deleted, listOf(d.name))
            }
        }
    }
    fun useSystemDriver() {
        viewModelScope.launch(Dispatchers.IO) {
            DriverRepository.useSystem(getApplication())
            withContext(Dispatchers.Main) {
                // Set to null rather than read back from the repository.
                activeDriver = null
                message = UiMessage(R.string.drivers_system_msg)
            }
        }
    }

    // ============================================================
    // ---- Check for application updates ----
    // ============================================================

    fun checkForUpdates(manual: Boolean = false) {
        // Returns while a check or an update download is running, so a new check never overlaps
        // either one.
        if (checkingUpdate || updateProgress != null) return
        // Example: the first automatic call sets autoUpdateChecked and goes on; a second automatic
        // call stops here; a manual call goes on as long as no check or download is running.
        if (!manual && autoUpdateChecked) return
        autoUpdateChecked = true
        checkingUpdate = true
        // Launched on viewModelScope's main dispatcher; only the fetch moves to IO, so the state
        // writes after it happen on Main.
        viewModelScope.launch {
            // A failed fetch counts as no result, so checkingUpdate is always cleared.
            val info = withContext(Dispatchers.IO) { runCatching { AppUpdater.fetchUpdateInfo() }.getOrNull() }
            checkingUpdate = false
            if (info == null) {
                // Only a manual check reports a failed fetch; an automatic one ends quietly and
                // leaves updateInfo as it was.
                if (manual) message = UiMessage(R.string.update_check_failed)
                return@launch
            }
            // An APK downloaded for another release is not reopened for this one.
            if (info.tag != updateInfo?.tag) downloadedUpdateApk = null
            updateInfo = info
            // A manual check opens the dialog even when the release is not newer; an automatic
            // check opens it only for a newer release.
            if (info.isNewer || manual) updateDialogVisible = true
        }
    }

    /**
     * Ignored while updateProgress is non-null, so the dialog stays open during a download.
     */
    fun dismissUpdateDialog() { if (updateProgress == null) updateDialogVisible = false }

    /**
     * Downloads the APK and starts the installer. If the APK of [updateInfo] is already
     * downloaded, it only reopens the installer.
     */
    fun downloadAndInstallUpdate(ctx: Context) {
        // With no updateInfo there is nothing to install, and the call does nothing.
        val info = updateInfo ?: return
        // Ya descargado: sólo reabrir el instalador.
        downloadedUpdateApk?.let { file ->
            if (file.isFile) {
                // A false result from launchInstaller shows the permission message;
                // downloadedUpdateApk stays set for the next attempt.
                if (!AppUpdater.launchInstaller(ctx, file)) {
                    message = UiMessage(R.string.update_permission_needed)
                }
                return
            }
        }
        // A download already in progress makes this call do nothing; setting 0f before the launch
        // claims the slot on the calling thread.
        if (updateProgress != null) return
        updateProgress = 0f
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Example: d = 512 and t = 2048 give 0.25; an unknown total, t = 0, shows 0
                // instead of dividing by zero.
                AppUpdater.download(ctx, info) { d, t ->
                    updateProgress = if (t > 0) d.toFloat() / t else 0f
                }
            }
            // Cleared before the result is handled, so dismissing the dialog and new checks work
            // again after either success or failure.
            updateProgress = null
            result.onSuccess { file ->
                downloadedUpdateApk = file
                if (!AppUpdater.launchInstaller(ctx, file)) {
                    // Permission not granted yet: the APK stays saved, and the next
                    // press reopens the installer without downloading again.
                    message = UiMessage(R.string.update_permission_needed)
                }
            }.onFailure { e ->
                message = UiMessage(R.string.update_download_failed, listOf(e.message ?: e.javaClass.simpleName))
            }
        }
    }

    // ============================================================
    // ---- Emulator logs ----
    // ============================================================

    fun saveLogsTo(ctx: Context, uri: android.net.Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Writes the logs to the chosen URI on IO; the error message carries only the
                // exception class name, not its message.
                LogExporter.saveToUri(ctx, uri)
                withContext(Dispatchers.Main) { message = UiMessage(R.string.logs_saved) }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.logs_error, listOf(ex.javaClass.simpleName)) }
            }
        }
    }

    fun shareLogs(ctx: Context) {
        // Runs entirely on IO; success sets no message here, and only a thrown exception does.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // share writes the zip and starts the chooser; a failure of either is reported below.
                LogExporter.share(ctx)
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) { message = UiMessage(R.string.logs_error, listOf(ex.javaClass.simpleName)) }
            }
        }
    }

    /**
     * transform receives the current config of the selected game and must return the full
     * replacement, typically made with copy; selectedGame is read once, so the state update and
     * the queued save target the same game.
     */
    fun updateConfig(transform: (GameConfig) -> GameConfig) {
        val game = selectedGame
        val updated = transform(config)
        if (game == SoulsGame.DS1) {
            ds1Config = updated
        } else {
            ds2Config = updated
        }
        // The UI state changes at once, while the disk write runs later on IO, one write at a time in
        // the order of the changes, so an older config never lands after a newer one.
        viewModelScope.launch(configWrites) { GameConfig.save(game, updated) }
    }

    /**
     * limitedParallelism(1) gives a view of IO on which at most one save runs at a time. This
     * property is initialized only after the init block, so updateConfig works only once
     * construction has finished.
     */
    private val configWrites = Dispatchers.IO.limitedParallelism(1)
}
