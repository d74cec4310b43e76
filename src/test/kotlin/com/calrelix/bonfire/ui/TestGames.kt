package com.calrelix.bonfire.ui

import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.SoulsGame
import android.app.Activity
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.screenTexts
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File

/** Waits for work the view model does off the main thread (file reads) to reach the screen. */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

fun assertShows(activity: Activity, text: String) {
    val texts = screenTexts(activity)
    if (text !in texts) throw AssertionError("no \"$text\" on screen: $texts")
}

data class TestAchievement(val id: Int, val label: String, val desc: String, val unachieved: String, val score: Int, val secret: Boolean, val imageId: Int = 0)

private fun bytes(block: DataOutputStream.() -> Unit): ByteArray =
    ByteArrayOutputStream().also { DataOutputStream(it).use(block) }.toByteArray()

/**
 * The achievement table as the game's XDBF resource holds it: XACH records, an English XSTR table and
 * one per language in [translations] (language id to label, description and unachieved text of each
 * achievement, in order), and the [images] by id.
 */
private fun xdbf(list: List<TestAchievement>, translations: Map<Long, List<String>>, images: Map<Long, ByteArray>): ByteArray {
    fun xstr(texts: List<ByteArray>): ByteArray {
        val body = bytes { texts.forEachIndexed { i, t -> writeShort(i + 1); writeShort(t.size); write(t) } }
        return bytes { writeBytes("XSTR"); writeInt(1); writeInt(body.size + 2); writeShort(texts.size); write(body) }
    }
    val xach = bytes {
        writeBytes("XACH"); writeInt(1); writeInt(2 + 36 * list.size); writeShort(list.size)
        list.forEachIndexed { i, a ->
            writeShort(a.id); writeShort(3 * i + 1); writeShort(3 * i + 2); writeShort(3 * i + 3)
            writeInt(a.imageId); writeShort(a.score); writeShort(0); writeInt(if (a.secret) 0 else 0x08); write(ByteArray(16))
        }
    }
    val english = 1L to list.flatMap { listOf(it.label, it.desc, it.unachieved) }
    val entries = listOf(Triple(1, 0x58414348L, xach)) +
        (mapOf(english) + translations).map { (lang, texts) -> Triple(3, lang, xstr(texts.map { it.toByteArray() })) } +
        images.map { (id, png) -> Triple(2, id, png) }
    return bytes {
        writeBytes("XDBF"); writeInt(0x10000); writeInt(entries.size); writeInt(entries.size); writeInt(0); writeInt(0)
        var offset = 0
        for ((ns, id, data) in entries) { writeShort(ns); writeLong(id); writeInt(offset); writeInt(data.size); offset += data.size }
        entries.forEach { write(it.third) }
    }
}

/**
 * Imports [game] as a folder would leave it: a XEX2 with the title id (execution info) and the
 * achievement table as its resource, stored with [compression] (0 plain), plus one more file, so the
 * install counts as ready.
 */
fun installGame(
    game: SoulsGame, achievements: List<TestAchievement> = emptyList(),
    translations: Map<Long, List<String>> = emptyMap(), images: Map<Long, ByteArray> = emptyMap(), compression: Int = 0,
) {
    val base = 0x82000000.toInt()
    val res = xdbf(achievements, translations, images)
    val header = 112
    val xex = bytes {
        writeBytes("XEX2"); writeInt(0); writeInt(header); writeInt(0); writeInt(0); writeInt(4)
        writeInt(0x00040006); writeInt(56)
        writeInt(0x00010201); writeInt(base)
        writeInt(0x000003FF); writeInt(80)
        writeInt(0x000002FF); writeInt(88)
        writeInt(0); writeInt(0); writeInt(0); writeInt(game.titleId.toInt()); writeInt(0); writeInt(0) // execution info
        writeInt(8); writeShort(0); writeShort(compression) // file format: no encryption
        writeInt(20); writeBytes("TITLE\u0000\u0000\u0000"); writeInt(base); writeInt(res.size) // resources
        write(ByteArray(header - 108))
        write(res)
    }
    AppPaths.gameDir(game).mkdirs()
    AppPaths.xexFile(game).writeBytes(xex)
    File(AppPaths.gameDir(game), "data.bin").writeBytes(ByteArray(16))
}

/** Records unlocks as the game writes them: one `[unlocked.N]` section with its FILETIME each. */
fun unlock(game: SoulsGame, vararg ids: Pair<Int, Long>) {
    val file = File(AppPaths.appDir, "${game.id}/achievements/${game.titleIdHex}.toml")
    file.parentFile!!.mkdirs()
    file.writeText(ids.joinToString("") { (id, t) -> "[unlocked.$id]\nunlocked_at = $t\n" })
}
