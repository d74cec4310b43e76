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

data class TestAchievement(val id: Int, val label: String, val desc: String, val unachieved: String, val score: Int, val secret: Boolean)

private fun bytes(block: DataOutputStream.() -> Unit): ByteArray =
    ByteArrayOutputStream().also { DataOutputStream(it).use(block) }.toByteArray()

/** The achievement table as the game's XDBF resource holds it: XACH records and an English XSTR table. */
private fun xdbf(list: List<TestAchievement>): ByteArray {
    val texts = list.flatMap { listOf(it.label, it.desc, it.unachieved) }.map { it.toByteArray() }
    val xstrBody = bytes { texts.forEachIndexed { i, t -> writeShort(i + 1); writeShort(t.size); write(t) } }
    val xstr = bytes { writeBytes("XSTR"); writeInt(1); writeInt(xstrBody.size + 2); writeShort(texts.size); write(xstrBody) }
    val xach = bytes {
        writeBytes("XACH"); writeInt(1); writeInt(2 + 36 * list.size); writeShort(list.size)
        list.forEachIndexed { i, a ->
            writeShort(a.id); writeShort(3 * i + 1); writeShort(3 * i + 2); writeShort(3 * i + 3)
            writeInt(0); writeShort(a.score); writeShort(0); writeInt(if (a.secret) 0 else 0x08); write(ByteArray(16))
        }
    }
    return bytes {
        writeBytes("XDBF"); writeInt(0x10000); writeInt(2); writeInt(2); writeInt(0); writeInt(0)
        writeShort(1); writeLong(0x58414348L); writeInt(0); writeInt(xach.size)
        writeShort(3); writeLong(1L); writeInt(xach.size); writeInt(xstr.size)
        write(xach); write(xstr)
    }
}

/**
 * Imports [game] as a folder would leave it: a XEX2 with the title id (execution info) and the
 * achievement table as its resource, plus one more file, so the install counts as ready.
 */
fun installGame(game: SoulsGame, achievements: List<TestAchievement> = emptyList()) {
    val base = 0x82000000.toInt()
    val res = xdbf(achievements)
    val header = 112
    val xex = bytes {
        writeBytes("XEX2"); writeInt(0); writeInt(header); writeInt(0); writeInt(0); writeInt(4)
        writeInt(0x00040006); writeInt(56)
        writeInt(0x00010201); writeInt(base)
        writeInt(0x000003FF); writeInt(80)
        writeInt(0x000002FF); writeInt(88)
        writeInt(0); writeInt(0); writeInt(0); writeInt(game.titleId.toInt()); writeInt(0); writeInt(0) // execution info
        writeInt(8); writeShort(0); writeShort(0) // file format: no encryption, no compression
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
