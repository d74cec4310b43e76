/*
 * Imports Xbox 360 game data into app storage from four kinds of source: a picked folder, a disc
 * image, a translation or dub pack (folder or ZIP), and a Disc 2 or DLC package. It then reports
 * what is installed. Folder and pack imports stream each document through the content resolver
 * into directories from AppPaths. Image imports open the picked file as a FileChannel, let Xdvdfs
 * list its entries with offsets, and copy byte ranges through copyRange. Each import ends by
 * calling the matching inspect function, which rescans the disk, and IsoSource for linked images,
 * instead of counting what was copied.
 */
package com.calrelix.bonfire.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipInputStream

/**
 * Holds no state of its own; persistent state lives in the AppPaths directories and in IsoSource.
 */
object GameFiles {

    /**
     * Copies length bytes starting at absolute offset start from channel into dest, creating
     * parent directories and truncating dest. Positional reads leave the channel's own position
     * untouched, so callers can copy many entries from one channel in any order. onProgress
     * receives the running total copied, not the chunk size. If the source ends early, the loop
     * stops and dest is shorter than length without an error.
     */
    @Throws(IOException::class)
    private fun copyRange(channel: FileChannel, start: Long, length: Long, dest: File, onProgress: (Long) -> Unit = {}) {
        dest.parentFile?.mkdirs()
        // Direct buffer of 4 shl 20 = 4,194,304 bytes, reused for every chunk.
        val buffer = ByteBuffer.allocateDirect(4 shl 20)
        var pos = start
        var remaining = length
        var copied = 0L
        FileOutputStream(dest).channel.use { out ->
            while (remaining > 0) {
                buffer.clear()
                // Caps each read at what is still owed, so the last chunk never reads past the
                // entry; for example, 5 MiB left takes a 4 MiB chunk, then a 1 MiB chunk.
                buffer.limit(minOf(remaining, buffer.capacity().toLong()).toInt())
                val read = channel.read(buffer, pos)
                if (read <= 0) break
                buffer.flip()
                // A channel write may take only part of the buffer, so this loops until the chunk
                // is drained.
                while (buffer.hasRemaining()) out.write(buffer)
                pos += read
                remaining -= read
                copied += read
                onProgress(copied)
            }
        }
    }

    /**
     * Resolves both paths canonically and requires target to sit strictly under base. Appending
     * the separator keeps a sibling such as /games/ds1x from matching base /games/ds1, and base
     * itself is rejected.
     */
    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalFile.path
        val targetPath = target.canonicalFile.path
        return targetPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
    }

    /**
     * Copies every file of the picked tree into the game directory, keeping relative paths.
     * default.xex must sit at the tree root, because the match is on the full relative path. Any
     * linked image is cleared first, so the copied files become the source.
     */
    fun importFolder(context: Context, game: SoulsGame, treeUri: Uri, onProgress: (String, Float?) -> Unit = { _, _ -> }): GameInstallInfo {
        val tree = DocumentFile.fromTreeUri(context, treeUri)!!
        // Depth-first listing that returns files only, each paired with its slash-joined path
        // relative to the tree; children without a name are skipped.
        fun walk(dir: DocumentFile, prefix: String): List<Pair<DocumentFile, String>> {
            val out = mutableListOf<Pair<DocumentFile, String>>()
            for (child in dir.listFiles()) {
                val name = child.name ?: continue
                val rel = (if (prefix.isEmpty()) name else "$prefix/$name")
                if (child.isDirectory) out += walk(child, rel) else out += child to rel
            }
            return out
        }
        onProgress("Listando arquivos…", null)
        val files = walk(tree, "")
        var xexDoc: DocumentFile? = null
        for ((doc, rel) in files) if (rel.equals("default.xex", ignoreCase = true)) { xexDoc = doc; break }
        // Throws before IsoSource is cleared or anything is written, so a wrong folder leaves the
        // current install as it was.
        if (xexDoc == null) throw IllegalStateException("default.xex não encontrado na pasta selecionada.")

        IsoSource.clear(game)
        val dir = AppPaths.gameDir(game)
        dir.mkdirs()
        // Zero-length files count as one byte so the total is never zero; for example, files of 0
        // and 99 bytes give a total of 100.
        val total = files.sumOf { maxOf(it.first.length(), 1L) }.coerceAtLeast(1L)
        var done = 0L
        val buf = ByteArray(1 shl 20)
        for ((doc, rel) in files) {
            val dest = File(dir, rel)
            // Paths that would resolve outside the game directory are skipped without error.
            if (!isInside(dir, dest)) continue
            dest.parentFile?.mkdirs()
            // When the resolver returns no stream, that file is skipped and adds nothing to done.
            context.contentResolver.openInputStream(doc.uri)?.use { input ->
                FileOutputStream(dest).use { out ->
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        onProgress(rel, (done.toFloat() / total).coerceIn(0f, 1f))
                    }
                }
            }
        }
        return inspect(game)
    }

    /**
     * Opens the image read-only, lets Xdvdfs parse it, and always extracts default.xex to check
     * its XEX2 header and log its IDs. If IsoSource.save reports that it kept a reference to the
     * image, nothing else is copied; otherwise every entry is extracted into the game directory.
     */
    fun importIso(context: Context, game: SoulsGame, uri: Uri, onProgress: (String, Float?) -> Unit = { _, _ -> }): GameInstallInfo {
        onProgress("Lendo cabeçalho da ISO…", null)
        val pfd = context.contentResolver.openFileDescriptor(uri, "r")
            ?: throw IllegalStateException("Não foi possível abrir o arquivo ISO.")
        // Read before pfd.use closes the descriptor; this size is what IsoSource.save stores with
        // the reference.
        val isoSize = pfd.statSize
        pfd.use {
            java.io.FileInputStream(pfd.fileDescriptor).channel.use { channel ->
                val xdvd = Xdvdfs.open(channel)
                    ?: throw IllegalStateException("Imagem não reconhecida como disco Xbox 360 (XISO/Redump).")
                val xexEntry = xdvd.files.firstOrNull { it.path.equals("default.xex", ignoreCase = true) }
                    ?: throw IllegalStateException("default.xex não encontrado na raiz do disco.")
                val dir = AppPaths.gameDir(game)
                dir.mkdirs()
                val xexFile = AppPaths.xexFile(game)
                onProgress("Extraindo default.xex…", 0.15f)
                // Every throw up to the header check comes before IsoSource.save, so a rejected
                // image is never linked.
                copyRange(channel, xexEntry.offset, xexEntry.size, xexFile)
                // Reads at most the first 64 * 1024 = 65,536 bytes, which is all xexIds needs; a
                // shorter file gives a shorter buffer.
                val header = ByteArray(minOf(xexFile.length(), 64 * 1024).toInt())
                FileInputStream(xexFile).use { it.read(header) }
                val ids = xexIds(header)
                    ?: throw IllegalStateException("default.xex inválido (não é XEX2).")
                AppLog.i("import", "${game.id} ISO XEX2 TitleID=%08X MediaID=%08X".format(ids.first, ids.second))
                val usedRef = IsoSource.save(game, uri, isoSize)
                if (usedRef) {
                    onProgress("ISO vinculada!", 1f)
                } else {
                    // Progress here advances once per finished entry, weighted by entry size; the
                    // coercion keeps an all-empty image from dividing by zero.
                    val total = xdvd.files.sumOf { it.size }.coerceAtLeast(1L)
                    var done = 0L
                    for (entry in xdvd.files) {
                        val dest = File(dir, entry.path)
                        if (!isInside(dir, dest)) continue
                        dest.parentFile?.mkdirs()
                        copyRange(channel, entry.offset, entry.size, dest)
                        done += entry.size
                        onProgress(entry.path, (done.toFloat() / total).coerceIn(0f, 1f))
                    }
                }
            }
        }
        return inspect(game)
    }

    /**
     * Mirrors the picked tree into the pack directory over whatever is already there. Any file
     * named default.xex at any depth is skipped, as is any path that would escape the pack
     * directory. Afterwards a nested payload folder is lifted to the root. Progress carries only a
     * name, sent on the 1st, 9th, 17th and later copied files.
     */
    fun importPtbrPackFolder(ctx: Context, game: SoulsGame, treeUri: Uri,
                             onProgress: (String, Float?) -> Unit = { _, _ -> }): PtbrPackInfo {
        val root = DocumentFile.fromTreeUri(ctx, treeUri)!!
        val dest = AppPaths.ptbrPackDir(game)
        dest.mkdirs()
        val buf = ByteArray(128 shl 10)
        var count = 0
        // Creates each directory before descending. count grows even when the resolver returned no
        // stream, because it is incremented after the use block either way.
        fun walk(dir: DocumentFile, out: File) {
            for (child in dir.listFiles()) {
                val name = child.name ?: continue
                if (child.isDirectory) {
                    val sub = File(out, name)
                    if (!isInside(dest, sub)) continue
                    sub.mkdirs(); walk(child, sub)
                } else {
                    if (name.equals("default.xex", ignoreCase = true)) continue
                    val f = File(out, name)
                    if (!isInside(dest, f)) continue
                    f.parentFile?.mkdirs()
                    ctx.contentResolver.openInputStream(child.uri)?.use { input ->
                        FileOutputStream(f).use { o -> while (true) { val n = input.read(buf); if (n <= 0) break; o.write(buf, 0, n) } }
                    }
                    count++
                    if (count % 8 == 1) onProgress("PT-BR: $name", null)
                }
            }
        }
        walk(root, dest)
        normalizePtbrPackRoot(dest)
        AppLog.i("import", "Pacote PT-BR/dublagem (pasta) importado para ${game.id}: $count arquivos")
        return inspectPtbrPack(game)
    }

    /**
     * Extracts the ZIP into the pack directory entry by entry. Names get forward slashes and no
     * leading slash. Entries are skipped when they are directories, are empty, contain ..
     * anywhere, sit under __MACOSX/, or end in default.xex. Folders are made from each file's
     * parent instead. A null stream from the resolver reaches the elvis and throws.
     */
    fun importPtbrPackZip(ctx: Context, game: SoulsGame, uri: Uri,
                          onProgress: (String, Float?) -> Unit = { _, _ -> }): PtbrPackInfo {
        val dest = AppPaths.ptbrPackDir(game)
        dest.mkdirs()
        val buf = ByteArray(128 shl 10)
        var count = 0
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            ZipInputStream(input).use { z ->
                while (true) {
                    // nextEntry returns null at the end of the archive.
                    val e = z.nextEntry ?: break
                    val name = e.name.replace('\\', '/').trimStart('/')
                    val leaf = name.substringAfterLast('/')
                    if (!e.isDirectory && name.isNotEmpty() && !name.contains("..") &&
                        !name.startsWith("__MACOSX/") && !leaf.equals("default.xex", ignoreCase = true)) {
                        val f = File(dest, name); f.parentFile?.mkdirs()
                        // z.read returns only the current entry's data, so this loop stops at that
                        // entry's end.
                        FileOutputStream(f).use { o -> while (true) { val n = z.read(buf); if (n <= 0) break; o.write(buf, 0, n) } }
                        z.closeEntry(); count++
                        if (count % 8 == 1) onProgress("PT-BR: $leaf", null)
                    } else z.closeEntry()
                }
            }
        } ?: throw IllegalStateException("Nao foi possivel abrir o arquivo ZIP.")
        normalizePtbrPackRoot(dest)
        AppLog.i("import", "Pacote PT-BR/dublagem ZIP importado para ${game.id}: $count arquivos")
        return inspectPtbrPack(game)
    }

    // Moves a nested folder holding the game payload up to the pack root.
    private fun normalizePtbrPackRoot(dest: File) {
        // Folder names and file extensions that mark a directory as holding payload; names are
        // lowercased before matching, so case is ignored.
        val rootNames = setOf("sound", "movie", "moveu", "movna", "movjp", "menu", "msg", "font",
            "param", "map", "event", "chr", "obj", "parts", "sfx")
        // True when any immediate child is a listed folder or a file with a listed extension; an
        // unreadable directory counts as empty.
        fun hasDirectPayload(dir: File): Boolean {
            val children = dir.listFiles() ?: return false
            for (child in children) {
                val name = child.name.lowercase()
                if ((child.isDirectory && name in rootNames) || (child.isFile && (
                        name.endsWith(".bdt") || name.endsWith(".bhd5") || name.endsWith(".bhd") ||
                        name.endsWith(".fsb") || name.endsWith(".fev") || name.endsWith(".fmg") ||
                        name.endsWith(".bnd") || name.endsWith(".wmv")))) return true
            }
            return false
        }
        // All visible subfolders at one level are tested before any is searched, then each subtree
        // is searched in order. Recursion stops past depth 4, so folders down to five levels below
        // dest are tested.
        fun findPayloadDir(dir: File, depth: Int): File? {
            if (depth > 4) return null
            val children = dir.listFiles()?.filter { it.isDirectory && !it.name.startsWith(".") }.orEmpty()
            for (child in children) if (hasDirectPayload(child)) return child
            for (child in children) {
                val found = findPayloadDir(child, depth + 1)
                if (found != null) return found
            }
            return null
        }
        // Nothing moves when the root already holds payload or when no payload folder exists.
        if (hasDirectPayload(dest)) return
        val payload = findPayloadDir(dest, 0) ?: return
        // The payload is first renamed to a sibling of dest so it survives the clearing of dest;
        // the timestamp keeps the temporary name apart from earlier runs.
        val tmp = File(dest.parentFile, "${dest.name}._promote_${System.currentTimeMillis()}")
        // If this rename fails, nothing in dest is deleted.
        if (!payload.renameTo(tmp)) return
        // Clears dest, including the now-empty chain of folders that led to the payload.
        dest.listFiles()?.forEach { it.deleteRecursively() }
        // Children keep their names; one whose rename fails stays in tmp and is removed with it on
        // the next line.
        tmp.listFiles()?.forEach { it.renameTo(File(dest, it.name)) }
        tmp.deleteRecursively()
    }

    /**
     * True when the four bytes at off, read as ASCII, match one of three signatures. An off whose
     * four bytes would run past the array returns false instead of throwing.
     */
    fun isStfsMagic(b: ByteArray, off: Int = 0): Boolean {
        if (off < 0 || off + 4 > b.size) return false
        val m = String(b, off, 4, Charsets.US_ASCII)
        return m == "CON " || m == "LIVE" || m == "PIRS"
    }

    /**
     * Accepts either a single package or a disc image. A package is recognized by its first four
     * bytes and copied whole under its display name. From an image, every entry whose own first
     * four bytes carry a signature is copied. Entries under $SystemUpdate, default.xex and files
     * smaller than four bytes are ignored, and a name already present in the DLC directory is
     * overwritten.
     */
    fun importDs2Dlc(context: Context, uri: Uri, onProgress: (String, Float?) -> Unit = { _, _ -> }): Ds2DlcInfo {
        onProgress("Verificando arquivo do Disco 2 / DLC…", null)
        (context.contentResolver.openFileDescriptor(uri, "r")
            ?: throw IllegalStateException("Não foi possível abrir o arquivo selecionado.")).use { pfd ->
            java.io.FileInputStream(pfd.fileDescriptor).channel.use { channel ->
                val dir = AppPaths.ds2DlcDir()
                dir.mkdirs()
                val header = ByteBuffer.allocate(4)
                val read = channel.read(header, 0)
                if (read == 4 && isStfsMagic(header.array())) {
                    // Keeps only the last path segment of the display name; blank, . or .. fall
                    // back to a timestamped name.
                    val name = LauncherAudio.resolveDisplayName(context, uri)
                        ?.substringAfterLast('/')?.substringAfterLast('\\')?.trim().orEmpty()
                        .let { if (it.isBlank() || it == "." || it == "..") "ds2_dlc_${System.currentTimeMillis()}" else it }
                    val total = channel.size().coerceAtLeast(1L)
                    val dest = File(dir, name)
                    onProgress(name, 0f)
                    copyRange(channel, 0, channel.size(), dest) { copied -> onProgress(name, (copied.toFloat() / total).coerceIn(0f, 1f)) }
                    AppLog.i("import", "DS2 DLC STFS copiado: $name (${dest.length()} B)")
                    return inspectDs2Dlc()
                }
                // Reached only when the first four bytes are not a package signature; the same
                // channel is then parsed as an image.
                val xdvd = Xdvdfs.open(channel)
                    ?: throw IllegalStateException("Arquivo não reconhecido como pacote STFS (CON/LIVE/PIRS) nem disco Xbox 360 (ISO).")
                val extras = xdvd.files.filter {
                    it.size >= 4 && !it.path.startsWith("\$SystemUpdate", ignoreCase = true) &&
                        !it.path.equals("default.xex", ignoreCase = true)
                }.filter {
                    // Reads each candidate's first four bytes at its own offset to test the
                    // signature.
                    val b = ByteBuffer.allocate(4)
                    channel.read(b, it.offset) == 4 && isStfsMagic(b.array())
                }
                if (extras.isEmpty()) throw IllegalStateException("Nenhum pacote STFS (Compatibility Pack / DLC) encontrado nesta ISO.")
                val total = extras.sumOf { it.size }.coerceAtLeast(1L)
                var done = 0L
                for (entry in extras) {
                    val name = entry.path.substringAfterLast('/').substringAfterLast('\\').trim()
                        .let { if (it.isBlank() || it == "." || it == "..") "ds2_dlc_${System.currentTimeMillis()}" else it }
                    val dest = File(dir, name)
                    onProgress(name, (done.toFloat() / total).coerceIn(0f, 1f))
                    // Overall progress adds the bytes copied in the current entry to the finished
                    // entries' sizes; with entries of 100 and 300 bytes, 50 bytes into the second
                    // gives (100 + 50) / 400 = 0.375.
                    copyRange(channel, entry.offset, entry.size, dest) { copied -> onProgress(name, ((done + copied).toFloat() / total).coerceIn(0f, 1f)) }
                    done += entry.size
                    AppLog.i("import", "DS2 Disco 2 extraído: ${entry.path} -> $name (${entry.size} B)")
                }
                return inspectDs2Dlc()
            }
        }
    }

    /**
     * Counts source packages (non-hidden plain files) and installed entries (any non-hidden child,
     * file or folder) across the current and legacy directories; a missing directory adds nothing.
     * packageNames merges both lists, so a name found as both source and installed counts once.
     * The byte total walks installed folders recursively.
     */
    fun inspectDs2Dlc(): Ds2DlcInfo {
        val dirs = listOf(AppPaths.ds2DlcDir(), AppPaths.legacyDs2DlcDir())
        val installedDirs = listOf(AppPaths.ds2InstalledDlcDir(), AppPaths.legacyDs2InstalledDlcDir())
        val files = mutableListOf<File>()
        for (dir in dirs) {
            files += dir.listFiles()?.filter { it.isFile && !it.name.startsWith(".") }.orEmpty()
        }
        val installedFiles = mutableListOf<File>()
        for (dir in installedDirs) {
            installedFiles += dir.listFiles()?.filter { !it.name.startsWith(".") }.orEmpty()
        }
        val packageNames = (files.map { it.name } + installedFiles.map { it.name }).toCollection(LinkedHashSet())
        val sourceBytes = files.sumOf { it.length() }
        val installedBytes = installedFiles.sumOf { file ->
            if (file.isDirectory) file.walkTopDown().filter { it.isFile }.sumOf { it.length() } else file.length()
        }
        return Ds2DlcInfo(files.size, installedFiles.size, packageNames.size, sourceBytes + installedBytes)
    }

    /**
     * Counts files at any depth whose own name is not hidden, with their total size; a missing
     * directory yields zero and zero.
     */
    fun inspectPtbrPack(game: SoulsGame): PtbrPackInfo {
        val dir = AppPaths.ptbrPackDir(game)
        if (!dir.isDirectory) return PtbrPackInfo(0, 0L)
        var n = 0; var bytes = 0L
        for (f in dir.walkTopDown()) if (f.isFile && !f.name.startsWith(".")) { n++; bytes += f.length() }
        return PtbrPackInfo(n, bytes)
    }

    /**
     * Drops any linked image reference and deletes the whole game directory, extracted default.xex
     * included.
     */
    fun clearFiles(game: SoulsGame) {
        IsoSource.clear(game)
        AppPaths.gameDir(game).deleteRecursively()
        AppLog.i("import", "Arquivos removidos para ${game.id}")
    }

    /**
     * Removes only the pack directory; game files are left alone.
     */
    fun clearPtbrPack(game: SoulsGame) {
        AppPaths.ptbrPackDir(game).deleteRecursively()
        AppLog.i("import", "Pacote PT-BR/dublagem removido para ${game.id}")
    }

    /**
     * Status is MISSING without a default.xex file, READY when its header yields IDs and files are
     * present, and PARTIAL otherwise. With a linked image, the count comes from the image's entry
     * list and the size from the stored image size. Without one, both come from disk, where at
     * least two files are needed because default.xex alone is one. The hash is the first 12 hex
     * characters of the SHA-1.
     */
    fun inspect(game: SoulsGame): GameInstallInfo {
        val dir = AppPaths.gameDir(game)
        val xexFile = AppPaths.xexFile(game)
        val iso = IsoSource.current(game)
        if (!xexFile.isFile) return GameInstallInfo(game, InstallStatus.MISSING, iso != null, false)
        val header = ByteArray(minOf(xexFile.length(), 64 * 1024).toInt())
        // A failed read leaves header zero-filled, so xexIds returns null and the status becomes
        // PARTIAL instead of throwing.
        runCatching { java.io.FileInputStream(xexFile).use { it.read(header) } }
        val ids = xexIds(header)
        val sha = runCatching { sha1File(xexFile).take(12) }.getOrNull()
        val isoEntries = iso?.let { IsoSource.files(game) }
        val files = dir.walkTopDown().filter { it.isFile && !it.name.startsWith(".") }.toList()
        val fileCount = isoEntries?.size ?: files.size
        val totalSize = if (iso != null) iso.second else files.sumOf { it.length() }
        val hasXex = ids != null
        val hasFiles = if (iso != null) isoEntries?.isNotEmpty() == true else files.size >= 2
        val status = if (hasXex && hasFiles) InstallStatus.READY else InstallStatus.PARTIAL
        return GameInstallInfo(game, status, iso != null, true, ids?.let { "%08X".format(it.first) }, sha, fileCount, totalSize)
    }

    /**
     * Returns the title ID, then the media ID, each as an unsigned 32-bit value in a Long. It
     * returns null when the buffer is short, lacks the magic, declares a count outside 0..64, or
     * points past the buffer. The count is read big-endian at offset 20, and eight-byte entries
     * start at 24; the third entry sits at 24 + 2 * 8 = 40, with its ID at 40 and its data offset
     * at 44.
     */
    fun xexIds(header: ByteArray): Pair<Long, Long>? {
        if (header.size < 24 || String(header, 0, 4, Charsets.US_ASCII) != "XEX2") return null
        val bb = ByteBuffer.wrap(header).order(java.nio.ByteOrder.BIG_ENDIAN)
        val count = bb.getInt(20)
        if (count !in 0..64) return null
        for (i in 0 until count) {
            val pos = 24 + i * 8
            if (pos + 8 > header.size) return null
            val optId = bb.getInt(pos)
            val dataOff = bb.getInt(pos + 4)
            // Optional header 0x00040006 carries the execution info block.
            if (optId == 0x00040006) {
                if (dataOff < 0 || dataOff + 16 > header.size) return null
                // The mask keeps values with the top bit set positive; the media ID is the block's
                // first word and the title ID the word 12 bytes in.
                val mediaId = bb.getInt(dataOff).toLong() and 0xFFFFFFFFL
                val titleId = bb.getInt(dataOff + 12).toLong() and 0xFFFFFFFFL
                return titleId to mediaId
            }
        }
        return null
    }

    /**
     * Streams the file in 512 KiB chunks and returns the digest as 40 lowercase hex characters.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha1File(f: File): String {
        val md = MessageDigest.getInstance("SHA-1")
        val buf = ByteArray(512 * 1024)
        java.io.FileInputStream(f).use { while (true) { val n = it.read(buf); if (n < 0) break; md.update(buf, 0, n) } }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
