package com.calrelix.bonfire.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import com.calrelix.bonfire.R
import com.calrelix.bonfire.ReleaseFeed
import com.calrelix.bonfire.data.AppLanguage
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.GameLanguage
import com.calrelix.bonfire.data.GameOrientation
import com.calrelix.bonfire.data.GraphicsPreset
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.LauncherSoundSlot
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.ThemeMode
import com.calrelix.bonfire.drivers.DriverRepository
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class LauncherViewModelSettingsTest : VmTest() {

    @Test
    fun graphicsPresetLanguageAndDebugTogglesAreWrittenToTheGameToml() {
        vm.selectGame(SoulsGame.DS2)
        vm.updateConfig { it.withPreset(GraphicsPreset.HIGH).copy(gameLanguage = GameLanguage.SPANISH, verboseLog = true) }
        settle { AppPaths.userToml(SoulsGame.DS2).isFile && GameConfig.load(SoulsGame.DS2).verboseLog }
        val saved = GameConfig.load(SoulsGame.DS2)
        assertEquals(GraphicsPreset.HIGH, saved.matchingPreset())
        assertEquals(GameLanguage.SPANISH, saved.gameLanguage)
    }

    @Test
    fun themeDarkModeLanguageAndOrientationAreKept() {
        vm.applyTheme(ThemeMode.MATERIAL_YOU); vm.applyDark(DarkMode.DARK); vm.applyGameOrientation(GameOrientation.PORTRAIT)
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        vm.setLanguage(AppLanguage.ENGLISH)
        val prefs = LauncherPrefs(app)
        assertEquals(listOf(ThemeMode.MATERIAL_YOU, DarkMode.DARK, GameOrientation.PORTRAIT), listOf(prefs.themeMode, prefs.darkMode, prefs.gameOrientation))
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals(AppLanguage.ENGLISH, LauncherViewModel(app).appLanguage)
    }

    @Test
    fun launcherSoundsSwitchesVolumesAndCustomSlot() {
        vm.applyLauncherMusicEnabled(false); vm.applyLauncherMusicVolume(1.3f)
        vm.applyLauncherSfxEnabled(false); vm.applyLauncherSfxVolume(0.4f)
        val prefs = LauncherPrefs(app)
        assertEquals(listOf(false, 1f, false, 0.4f), listOf(prefs.launcherMusicEnabled, prefs.launcherMusicVolume, prefs.launcherSfxEnabled, prefs.launcherSfxVolume))
        val slot = LauncherSoundSlot.GAME_SWITCH
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(AppPaths.audioDir, "tmp_game_switch.aud").absolutePath), ShadowMediaPlayer.MediaInfo(400, 0))
        vm.importLauncherSound(app, slot, doc("bell.ogg", ByteArray(256)))
        expect(R.string.launcher_audio_import_ok, "bell.ogg")
        assertEquals("bell.ogg", vm.customSounds[slot])
        vm.resetLauncherSound(app, slot)
        expect(R.string.launcher_audio_reset_ok)
        assertNull(vm.customSounds[slot])
    }

    @Test
    fun savesExportAndRestoreWithCount() {
        val dir = AppPaths.userDataDir(SoulsGame.DS1)
        listOf("DRAKS0005.sl2", "sub/opt.dat").forEach { File(dir, it).apply { parentFile!!.mkdirs(); writeText(it) } }
        val out = doc("saves.zip")
        vm.exportSaves(app, out)
        expect(R.string.saves_exported, 2)
        dir.deleteRecursively()
        vm.restoreSaves(app, out)
        expect(R.string.saves_restored, 2)
        assertEquals("sub/opt.dat", File(dir, "sub/opt.dat").readText())
        settle { vm.saveCounts[SoulsGame.DS1] == 2 }
    }

    @Test
    fun savesOfTheOtherGameAreRefusedOnRestore() {
        val ds1 = doc("ds1.zip", zip("darksouls_ds1_saves.txt" to ByteArray(1), "DRAKS0005.sl2" to ByteArray(9)))
        vm.selectGame(SoulsGame.DS2)
        vm.restoreSaves(app, ds1)
        expect(R.string.saves_error, "Este .zip não é um backup de saves de Dark Souls II.")
        assertFalse(File(AppPaths.userDataDir(SoulsGame.DS2), "DRAKS0005.sl2").exists())
    }

    @Test
    fun logsAreSavedToADocumentAndShared() {
        val out = doc("logs.zip")
        vm.saveLogsTo(app, out)
        expect(R.string.logs_saved)
        assertEquals("device_info.txt", ZipInputStream(File(out.path!!).inputStream()).nextEntry!!.name)
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        resetFileProviderRoots()
        try {
            vm.shareLogs(screen)
            settle { vm.message != null || shadowOf(screen).peekNextStartedActivity() != null }
        } finally { resetFileProviderRoots() }
        assertNull(vm.message)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
    }

    /** FileProvider caches the roots of the first app (and cache dir) that used it; each test has its own. */
    private fun resetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun driverImportActivateSystemAndDelete() {
        val pkg = zip("meta.json" to """{"name":"Turnip T"}""".toByteArray(), "libvulkan_freedreno.so" to arm64So())
        vm.importDriver(app, doc("turnip.zip", pkg))
        expect(R.string.drivers_installed_msg, "Turnip T")
        val d = vm.installedDrivers.single()
        vm.activateDriver(d)
        expect(R.string.drivers_activated_msg, "Turnip T")
        assertEquals(d.dir.name, vm.activeDriver)
        assertEquals(d.dir.name, DriverRepository.activeDriverName())
        vm.useSystemDriver()
        expect(R.string.drivers_system_msg)
        assertNull(vm.activeDriver)
        vm.deleteDriver(d)
        expect(R.string.toast_driver_deleted, "Turnip T")
        assertTrue(vm.installedDrivers.isEmpty() && !d.dir.exists())
    }

    @Test
    fun servedDriverReleaseIsDownloadedAndTheTabIsFreedAfterwards() {
        val source = DriverRepository.PANVK_SOURCES.single { it.assetFilter != null }
        ReleaseFeed(File(app.filesDir, "releases")).use { feed ->
            feed.release("${source.owner}/${source.repo}", "v1", null, "panvk-adrenotools.zip" to
                zip("meta.json" to """{"name":"PanVK T"}""".toByteArray(), "libvulkan_panfrost.so" to arm64So() + ByteArray(200_000)))
            vm.downloadDriver(DriverRepository.fetchReleases(source).single().assets.single())
            settle { vm.busy != null }
            // The main thread takes no turn until the download has ended, as when it is busy drawing.
            repeat(1500) { if (DriverRepository.listInstalled().isEmpty()) Thread.sleep(10) }
            Thread.sleep(300)
        }
        expect(R.string.drivers_installed_msg, "PanVK T")
        settle { vm.installedDrivers.isNotEmpty() }
        repeat(5) { Thread.sleep(10); shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertNull(vm.busy)
        assertEquals("PanVK T", vm.installedDrivers.single().name)
    }

    @Test
    fun failedDriverMarkerFallsBackToTheSystemDriver() {
        AppPaths.activeDriverDir.mkdirs()
        File(AppPaths.activeDriverDir, ".active_name").writeText("turnip")
        File(AppPaths.activeDriverDir, ".failed").writeText("VK_ERROR_DEVICE_LOST")
        vm.checkDriverFallback()
        expect(R.string.drivers_error_msg, "VK_ERROR_DEVICE_LOST")
        assertNull(vm.activeDriver)
        assertFalse(AppPaths.activeDriverDir.exists())
    }
}
