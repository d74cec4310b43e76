/*
 * Packs a device summary together with the app log, each game's user TOML and last-run log into
 * one ZIP. The ZIP goes either to a Uri the caller picked or to a cache file that is offered
 * through a share chooser. Both paths write through writeZip, which closes the stream it is given.
 */
package com.calrelix.bonfire.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.calrelix.bonfire.BuildConfig
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.TurnipSupport
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Pacote único de logs (device summary + app log + config + último log de cada
 * jogo). Tudo já é local; este objeto só empacota e entrega ao usuário.
 */
object LogExporter {
    fun suggestedName(): String {
        // Locale.US keeps the digits ASCII whatever the device locale; the stamp uses local time
        // and has one-second resolution.
        val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        return "Bonfire-logs-$stamp.zip"
    }

    private fun buildSummary(): String = buildString {
        append("Bonfire Launcher ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})").append('\n')
        append("Device: ${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT})").append('\n')
        append("SoC: ${DriverRepository.socName()}").append('\n')
        append("GPU: ${DriverRepository.gpuName(false)}").append('\n')
        append("Turnip: ${TurnipSupport.detect()}").append('\n')
        append("Active driver: ${DriverRepository.activeDriverName() ?: "system"}").append('\n')
        append("Native ready: ${BuildConfig.NATIVE_READY}").append('\n')
    }

    /** Grava o ZIP no [Uri] informado. */
    fun saveToUri(ctx: Context, uri: Uri) {
        // openOutputStream can return null for a provider that gives no stream; error() then
        // throws IllegalStateException with this message.
        val out = ctx.contentResolver.openOutputStream(uri) ?: error("Não foi possível gravar o pacote de logs.")
        out.use { writeZip(it) }
    }

    /** Grava num cache dir do app e entrega via compartilhar. */
    fun share(ctx: Context) {
        // mkdirs() does nothing if the folder already exists, and its result is ignored.
        val dir = File(AppPaths.cacheDir, "shared_logs").apply { mkdirs() }
        val zip = File(dir, suggestedName())
        zip.outputStream().use { writeZip(it) }
        // The authority must match a FileProvider declared for this package with a path covering
        // shared_logs, otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", zip)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app could not open the content Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        ctx.startActivity(Intent.createChooser(send, suggestedName()))
    }

    fun writeZip(out: OutputStream) {
        // Closing the ZipOutputStream also closes the buffered wrapper and the caller's stream, so
        // out cannot be used after this returns.
        ZipOutputStream(out.buffered()).use { zip ->
            fun entry(name: String, bytes: ByteArray) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
            // The summary is always the first entry and is encoded as UTF-8 by toByteArray().
            entry("device_info.txt", buildSummary().toByteArray())
            val files = listOf(
                AppPaths.appLog,
                AppPaths.userToml(SoulsGame.DS1),
                AppPaths.userToml(SoulsGame.DS2),
                AppPaths.lastRunLog(SoulsGame.DS1),
                AppPaths.lastRunLog(SoulsGame.DS2),
            )
            // Files that do not exist yet are skipped without error; each entry is named by the
            // file's base name only, without its folder.
            files.filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}
