package com.calrelix.bonfire.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File
import java.io.FileInputStream

/**
 * O jogo é lido direto da ISO escolhida pelo usuário no SAF, pela permissão
 * persistente, sem copiar nada pro storage interno.
 *
 * Marcador em `<jogo>/.souls-iso`: a URI do documento e, na linha seguinte,
 * o tamanho em bytes.
 */
object IsoSource {

    private lateinit var context: Context

    /**
     * Must run before save or files; otherwise save throws on the uninitialized context and files
     * returns null.
     */
    fun init(ctx: Context) { context = ctx.applicationContext }

    private fun marker(game: SoulsGame): File = File(AppPaths.gameDir(game), ".souls-iso")

    /** Pede a permissão persistente de leitura e guarda a URI do documento escolhido no SAF. */
    fun save(game: SoulsGame, uri: Uri, sizeBytes: Long): Boolean {
        try {
            // Without the persistable grant the URI cannot be reopened later, so no marker is
            // written.
            context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: SecurityException) {
            AppLog.w("import", "ISO sem permissao persistente (${game.id}): $uri", e)
            return false
        }
        val marker = marker(game)
        marker.parentFile?.mkdirs()
        marker.writeText("$uri\n$sizeBytes\n")
        return true
    }

    /** `null` se o marcador não existe ou não pode ser lido. */
    fun current(game: SoulsGame): Pair<Uri, Long>? = try {
        val lines = marker(game).useLines { it.toList() }
        // A missing file, fewer than two lines or a non-numeric size all throw here and become
        // null.
        Uri.parse(lines[0]) to lines[1].toLong()
    } catch (_: Exception) { null }

    /** Descritor de leitura do documento selecionado, ou -1 se o documento mudou ou não abre. */
    @JvmStatic
    fun openFd(ctx: Context, gameId: String): Int {
        val (uri, size) = current(SoulsGame.byId(gameId)) ?: return -1
        return try {
            val pfd = ctx.contentResolver.openFileDescriptor(uri, "r") ?: return -1
            // A size different from the one saved is treated as a replaced or changed document.
            if (pfd.statSize != size) { pfd.close(); return -1 }
            // Ownership of the descriptor passes to the caller, who must close it.
            pfd.detachFd()
        } catch (_: Exception) { -1 }
    }

    /** Índice de arquivos do sistema XDVDFS, já em minúsculas, ou null se qualquer etapa falhar. */
    fun files(game: SoulsGame): List<String>? = try {
        val (uri, size) = current(game) ?: return null
        val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: return null
        pfd.use {
            // Returning here still closes pfd through use.
            if (it.statSize != size) return null
            FileInputStream(it.fileDescriptor).channel.use { channel ->
                Xdvdfs.open(channel)?.files?.map { entry -> entry.path.lowercase() }
            }
        }
    } catch (_: Exception) { null }

    fun clear(game: SoulsGame) {
        marker(game).delete()
    }
}
