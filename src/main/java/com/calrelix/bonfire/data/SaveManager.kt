package com.calrelix.bonfire.data

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** Exporta e restaura os arquivos de save de cada jogo como .zip. O zip leva
 *  um arquivo marker que identifica o jogo e é conferido na restauração. */
object SaveManager {

    /** Arquivos do diretório de dados do jogo, sem as pastas cache e dlc. */
    fun saveFiles(game: SoulsGame): List<File> {
        val base = AppPaths.userDataDir(game)
        if (!base.isDirectory) return emptyList()
        // base itself is always entered, even if it is named cache or dlc; folders with those
        // names are skipped at any depth below it.
        return base.walkTopDown()
            .onEnter { it == base || (it.name != "cache" && it.name != "dlc") }
            .filter { it.isFile }
            .toList()
    }

    /** Nome sugerido para o export, prefixado com o id do jogo. */
    fun suggestedName(game: SoulsGame) =
        "Bonfire-${game.id.uppercase(Locale.US)}-saves-${stamp()}.zip"

    /** Diretório dos snapshots automáticos em internal/save_backups/. */
    private fun autoDir(game: SoulsGame) = File(AppPaths.internalDir, "save_backups/${game.id}")

    private fun marker(game: SoulsGame) = "darksouls_${game.id}_saves.txt"

    private fun stamp() = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        .format(Date())

    /** Snapshot dos saves atuais em [autoDir]; retém os 5 mais recentes. */
    @Throws(IOException::class)
    private fun autoBackup(game: SoulsGame) {
        val base = AppPaths.userDataDir(game)
        val files = saveFiles(game)
        // No saves means no snapshot and no pruning.
        if (files.isEmpty()) return
        val dir = autoDir(game)
        dir.mkdirs()
        ZipOutputStream(FileOutputStream(File(dir, "auto-${stamp()}.zip")).buffered()).use { zos ->
            zos.putNextEntry(ZipEntry(marker(game)))
            zos.write("auto ${stamp()}\n".toByteArray())
            zos.closeEntry()
            for (f in files) {
                // Entry names are relative to base so restoreFrom can resolve them under base
                // again.
                zos.putNextEntry(ZipEntry(f.relativeTo(base).path))
                f.inputStream().use { it.copyTo(zos) }
                zos.closeEntry()
            }
        }
        // Keeps the 5 newest files by modification time, so with 7 snapshots the 2 oldest are
        // deleted; nothing is removed when the directory cannot be listed.
        dir.listFiles()?.sortedByDescending { it.lastModified() }?.drop(5)?.forEach { it.delete() }
    }

    /** Grava os saves do jogo em um .zip com o marker; retorna quantos arquivos foram exportados. */
    @Throws(IOException::class)
    fun exportTo(ctx: Context, game: SoulsGame, dstUri: Uri): Int {
        val base = AppPaths.userDataDir(game)
        val files = saveFiles(game)
        if (files.isEmpty()) throw IllegalStateException("Nenhum arquivo de save encontrado.")
        ctx.contentResolver.openOutputStream(dstUri)?.buffered()?.use { out ->
            ZipOutputStream(out).use { zos ->
                zos.putNextEntry(ZipEntry(marker(game)))
                zos.write("Bonfire ${game.id} saves ${stamp()}\n".toByteArray())
                zos.closeEntry()
                for (f in files) {
                    val e = ZipEntry(f.relativeTo(base).path)
                    e.time = f.lastModified()
                    zos.putNextEntry(e)
                    f.inputStream().use { it.copyTo(zos) }
                    zos.closeEntry()
                }
            }
        } ?: throw IllegalStateException("Não foi possível gravar o arquivo.")
        AppLog.i("saves", "Exportados ${files.size} arquivos de ${game.id}")
        return files.size
    }

    /** Restaura um .zip exportado para o jogo, após um snapshot automático em
     *  [autoDir]. Valida o marker antes de extrair; entradas que sairiam do
     *  diretório de dados são ignoradas. Retorna quantos arquivos foram gravados. */
    @Throws(IOException::class)
    fun restoreFrom(ctx: Context, game: SoulsGame, srcUri: Uri): Int {
        // Snapshot do estado atual antes de sobrescrever.
        autoBackup(game)

        // Created here because autoBackup returns early when no data exists yet.
        val base = AppPaths.userDataDir(game)
        base.mkdirs()
        val markerName = marker(game)

        // Valida o marker antes de extrair qualquer coisa.
        val hasMarker = ctx.contentResolver.openInputStream(srcUri)?.use { ins ->
            ZipInputStream(ins.buffered()).use { zin -> generateSequence { zin.nextEntry }.count { it.name == markerName } > 0 }
        } ?: throw IllegalStateException("Não foi possível abrir o arquivo.")
        if (!hasMarker) {
            throw IllegalStateException("Este .zip não é um backup de saves de ${game.displayName}.")
        }

        var count = 0
        ctx.contentResolver.openInputStream(srcUri)?.use { ins ->
            ZipInputStream(ins.buffered()).use { zin ->
                var e = zin.nextEntry
                while (e != null) {
                    // Directory entries are skipped; their folders are created by
                    // parentFile.mkdirs below.
                    if (!e.isDirectory && e.name != markerName) {
                        val out = File(base, e.name)
                        // The separator suffix rejects entries such as "../x", and paths that
                        // merely start with the base name but lie in a sibling folder; an entry
                        // resolving to base itself is skipped too.
                        if (out.canonicalPath.startsWith(base.canonicalPath + File.separator)) {
                            out.parentFile?.mkdirs()
                            out.outputStream().use { zin.copyTo(it) }
                            count++
                        }
                    }
                    e = zin.nextEntry
                }
            }
        }
        AppLog.i("saves", "Restaurados $count arquivos de ${game.id}")
        return count
    }
}
