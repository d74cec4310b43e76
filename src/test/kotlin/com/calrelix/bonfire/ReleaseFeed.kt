package com.calrelix.bonfire

import java.io.Closeable
import java.io.File

/**
 * Test fixture: runs stubs/releases/ReleaseServer.java on a free loopback port over [root] and points
 * the release feeds (`bonfire.releases.api`) at it.
 */
class ReleaseFeed(private val root: File) : Closeable {
    private val process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path,
        File("stubs/releases/ReleaseServer.java").absolutePath, "0", root.path,
    ).redirectError(ProcessBuilder.Redirect.INHERIT).start()

    init {
        val line = process.inputStream.bufferedReader().readLine() ?: error("release server did not start")
        System.setProperty("bonfire.releases.api", line.substringAfter(" on "))
    }

    /** Writes release [tag] of [repo] ("owner/name") with its notes.md and asset files. */
    fun release(repo: String, tag: String, notes: String?, vararg assets: Pair<String, ByteArray>) {
        val dir = File(root, "$repo/$tag").apply { mkdirs() }
        notes?.let { File(dir, "notes.md").writeText(it) }
        assets.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
    }

    /** The property stays on this (then closed) loopback port, so later requests never reach the real host. */
    override fun close() = process.destroy()
}
