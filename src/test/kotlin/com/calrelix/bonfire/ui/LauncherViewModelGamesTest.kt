/*
 * Exercises the view model's game-file work: ISO and folder imports, disc-two package import,
 * PT-BR pack zips, and verifying and clearing files. Each test calls an action, expects its
 * message with the shown arguments, waits with settle until the busy state clears and the install
 * state changes, then checks the files under AppPaths.
 */
package com.calrelix.bonfire.ui

import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.InstallStatus
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LauncherViewModelGamesTest : VmTest() {
    /**
     * A getter, so each read takes the view model's current selection.
     */
    private val game get() = vm.selectedGame
    /**
     * The 3000-byte data file gives the folder test a size to check after the copy.
     */
    private val gameFiles = mapOf("default.xex" to xex(), "data/c0000.bdt" to ByteArray(3000) { 7 })

    @Test
    fun isoImportMakesTheGameReady() {
        vm.importIso(app, doc("game.iso", iso(gameFiles)))
        expect(R.string.games_import_ok, game.displayName)
        settle { vm.busy == null && vm.installs[game]?.ready == true }
        // This title id is read from the imported default.xex, so it shows the ISO's files were
        // written and parsed.
        assertEquals("4E4D083A", vm.installs[game]!!.xexTitleId)
        assertTrue(AppPaths.xexFile(game).isFile)
    }

    @Test
    fun folderImportCopiesTheTreeAndMakesTheGameReady() {
        vm.importFolder(app, tree("pick", gameFiles))
        expect(R.string.games_import_ok, game.displayName)
        settle { vm.busy == null && vm.installs[game]?.ready == true }
        assertEquals(3000L, File(AppPaths.gameDir(game), "data/c0000.bdt").length())
    }

    @Test
    fun isoOrFolderWithoutDefaultXexIsRefused() {
        vm.importIso(app, doc("other.iso", iso(mapOf("readme.txt" to ByteArray(10)))))
        expect(R.string.games_import_fail, "default.xex não encontrado na raiz do disco.")
        vm.importFolder(app, tree("noxex", mapOf("data/c0000.bdt" to ByteArray(10))))
        expect(R.string.games_import_fail, "default.xex não encontrado na pasta selecionada.")
        settle { vm.busy == null }
        assertEquals(InstallStatus.MISSING, vm.installs[game]!!.status)
    }

    @Test
    fun ds2DiscTwoPackagesAreTakenFromTheDiscAndOtherFilesRefused() {
        // Only "compat" and "dlc1" begin with an STFS magic ("CON " and "LIVE"), so the count is 2
        // and readme.txt is left on the disc.
        val disc = iso(mapOf("compat" to "CON ".toByteArray() + ByteArray(300), "dlc1" to "LIVE".toByteArray() + ByteArray(99),
            "readme.txt" to ByteArray(50)))
        vm.importDs2Dlc(app, doc("disc2.iso", disc))
        expect(R.string.games_ds2_dlc_import_ok, 2)
        settle { vm.busy == null && vm.ds2Dlc.packageCount == 2 }
        assertEquals(listOf("compat", "dlc1"), AppPaths.ds2DlcDir().list()!!.sorted())
        // These bytes are neither an STFS package nor an ISO, so the import is refused with that
        // message.
        vm.importDs2Dlc(app, doc("notes.txt", ByteArray(100) { 1 }))
        expect(R.string.games_import_fail, "Arquivo não reconhecido como pacote STFS (CON/LIVE/PIRS) nem disco Xbox 360 (ISO).")
    }

    @Test
    fun verifyThenDeleteGameFiles() {
        // Writes the files directly, so verification finds a complete game without any import.
        gameFiles.forEach { (p, d) -> File(AppPaths.gameDir(game), p).apply { parentFile!!.mkdirs(); writeBytes(d) } }
        vm.verifyCurrentGame()
        expect(R.string.games_verified_ok)
        assertTrue(vm.installs[game]!!.ready)
        vm.clearCurrentGameFiles()
        expect(R.string.toast_folder_cleared, game.displayName)
        settle { vm.installs[game]?.status == InstallStatus.MISSING }
        assertFalse(AppPaths.gameDir(game).exists())
        // After the clear, verifying again reports the game as missing.
        vm.verifyCurrentGame()
        expect(R.string.games_verified_missing)
    }

    @Test
    fun ptbrZipImportEnablesThePackAndClearLeavesTheGameFiles() {
        // Written before the pack import so the last assertion can show that clearing the pack
        // leaves the game files.
        val xexFile = AppPaths.xexFile(game).apply { parentFile!!.mkdirs(); writeBytes(xex()) }
        vm.importPtbrPackZip(app, doc("ptbr.zip", zip("sound/a.fsb" to ByteArray(5), "msg/b.fmg" to ByteArray(5))))
        expect(R.string.games_ptbr_import_ok, 2)
        settle { vm.ptbrPacks[game]?.installed == true }
        assertTrue(vm.config.ptbrPackEnabled)
        vm.clearPtbrPack()
        expect(R.string.games_ptbr_cleared)
        // Also reloads GameConfig from disk, so the disabled pack flag must be saved, not only
        // held in memory.
        settle { vm.ptbrPacks[game]?.installed == false && !GameConfig.load(game).ptbrPackEnabled }
        assertFalse(vm.config.ptbrPackEnabled)
        assertFalse(AppPaths.ptbrPackDir(game).exists())
        assertTrue(xexFile.isFile)
    }
}
