package com.calrelix.bonfire.data

import android.content.Context
import java.io.File

/**
 * App directory layout.
 *
 * Call [init] before using any path.
 */
object AppPaths {
    lateinit var appDir: File
        private set
    lateinit var cacheDir: File
        private set
    lateinit var internalDir: File
        private set

    fun init(context: Context) {
        // getExternalFilesDir returns null when shared storage is unavailable; app data then falls
        // back to internal storage, and appDir equals internalDir.
        appDir = context.getExternalFilesDir(null) ?: context.filesDir
        appDir.mkdirs()
        internalDir = context.filesDir
        cacheDir = context.cacheDir
        IsoSource.init(context)
    }

    /**
     * No directories are created here; callers must create them when needed.
     */
    fun gameDir(game: SoulsGame) = File(appDir, "games/${game.dirName}")

    /** Executable for [game]; `default.xex` unless only `Default.xex` exists. */
    fun xexFile(game: SoulsGame): File {
        val dir = gameDir(game)
        val capitalized = File(dir, "Default.xex")
        val lowercase = File(dir, "default.xex")
        // When neither file exists the lowercase path is returned, so the result may point at a
        // missing file.
        if (lowercase.isFile || !capitalized.isFile) return lowercase
        return capitalized
    }

    fun userToml(game: SoulsGame) = File(appDir, game.tomlName)

    /** Runtime user-data root for [game]. */
    fun runtimeUserDataDir(game: SoulsGame) = File(appDir, game.id)

    /** User-data tree under the app directory. */
    fun userDataDir(game: SoulsGame) = File(appDir, "user_data/${game.userDataName}")

    /** DS2 DLC folder under the runtime user-data root. */
    fun ds2DlcDir() = File(runtimeUserDataDir(SoulsGame.DS2), "dlc")

    /**
     * Installed DS2 DLC content tree:
     * `0000000000000000/<titleIdHex>/00000002`.
     */
    fun ds2InstalledDlcDir() =
        File(runtimeUserDataDir(SoulsGame.DS2), "0000000000000000/${SoulsGame.DS2.titleIdHex}/00000002")

    /** The same DLC folders under the older user_data layout. */
    fun legacyDs2DlcDir() = File(userDataDir(SoulsGame.DS2), "dlc")
    fun legacyDs2InstalledDlcDir() =
        File(userDataDir(SoulsGame.DS2), "0000000000000000/${SoulsGame.DS2.titleIdHex}/00000002")

    /**
     * Getters rebuild the path on each access, so they follow appDir after init and throw if read
     * before it.
     */
    val appLog: File get() = File(logsDir, "app.log")

    /**
     * Controls live under internalDir, unlike the other folders, so they never move to external
     * storage.
     */
    val controlsDir: File get() = File(internalDir, "controls")
    val driversDir: File get() = File(appDir, "drivers")
    val audioDir: File get() = File(appDir, "audio")
    val logsDir: File get() = File(appDir, "logs")

    /** Log of the last run of [game]. */
    fun lastRunLog(game: SoulsGame) = File(logsDir, "${game.id}_last.log")

    /** PT-BR mod pack root for [game]. */
    fun ptbrPackDir(game: SoulsGame) = File(appDir, "mods/${game.id}/ptbr")

    /** Controller layout file. */
    val controlsFile: File get() = File(controlsDir, "layout_souls_v1.json")

    /** Full controller layout file. */
    val controlsFullFile: File get() = File(controlsDir, "layout_souls_full_v1.json")

    /** Controller layout file for the menu. */
    val controlsMenuFile: File get() = File(controlsDir, "layout_souls_menu_v1.json")

    /** Folder for controller pads. */
    val padsDir: File get() = File(controlsDir, "pads")

    /** Folder of the active driver. */
    val activeDriverDir: File get() = File(appDir, "driver")
}
