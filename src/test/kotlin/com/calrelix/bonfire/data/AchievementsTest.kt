package com.calrelix.bonfire.data

import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
    private val png = "\u0089PNG\r\n\u001a\nicon".toByteArray(Charsets.ISO_8859_1)

    @Before
    fun setUp() = AppPaths.init(RuntimeEnvironment.getApplication())

    @Test
    fun catalogueFromXexMergesUnlocksAndFollowsLanguage() {
        writeXex(SoulsGame.DS1, compression = 0)
        File(AppPaths.userDataDir(SoulsGame.DS1), "achievements/4E4D083A.toml").apply { parentFile!!.mkdirs() }
            .writeText("[unlocked.2]\nunlocked_at = 133000000000000000\n")
        val cat = Achievements.load(SoulsGame.DS1)
        assertEquals(listOf("Fogueira", "Segredo"), cat.items.map { it.label })
        assertEquals(listOf(20, 50), cat.items.map { it.gamerscore })
        assertEquals(listOf(false, true), cat.items.map { it.secret })
        assertEquals(listOf(0L, 133000000000000000L), cat.items.map { it.unlockedAt })
        assertEquals(1 to 50, cat.unlockedCount to cat.earnedScore)
        assertArrayEquals(png, cat.items[0].iconFile!!.readBytes())
        assertNull(cat.items[1].iconFile)

        Locale.setDefault(Locale.ENGLISH)
        val item = Achievements.load(SoulsGame.DS1).items[0]
        assertEquals(listOf("Bonfire", "You lit it", "Light it"), listOf(item.label, item.description, item.unachieved))
    }

    @Test
    fun compressedXexGivesEmptyCatalogue() {
        writeXex(SoulsGame.DS2, compression = 2)
        assertTrue(Achievements.load(SoulsGame.DS2).items.isEmpty())
    }

    /** An XEX2 whose image (stored plain unless [compression] says otherwise) holds one resource, an XDBF
     *  with two achievements (the second secret, without an image), English and Portuguese strings and one PNG. */
    private fun writeXex(game: SoulsGame, compression: Int) {
        fun strings(vararg s: String): ByteArray {
            val b = ByteBuffer.allocate(14 + s.sumOf { 4 + it.toByteArray().size })
            b.put("XSTR".toByteArray()).putInt(1).putInt(b.capacity() - 12).putShort(s.size.toShort())
            s.forEachIndexed { i, t -> b.putShort((10 + i).toShort()).putShort(t.toByteArray().size.toShort()).put(t.toByteArray()) }
            return b.array()
        }
        val ach = ByteBuffer.allocate(14 + 2 * 36).put("XACH".toByteArray()).putInt(1).putInt(74).putShort(2)
        ach.putShort(1).putShort(10).putShort(11).putShort(12).putInt(7).putShort(20).putShort(0).putInt(0x0C).put(ByteArray(16))
        ach.putShort(2).putShort(13).putShort(14).putShort(15).putInt(8).putShort(50).putShort(0).putInt(0x04).put(ByteArray(16))
        val entries = listOf(
            Triple(1, 0x58414348L, ach.array()),
            Triple(3, 1L, strings("Bonfire", "You lit it", "Light it", "Secret", "Found", "Find it")),
            Triple(3, 9L, strings("Fogueira", "Você a acendeu", "Acenda", "Segredo", "Achou", "Ache")),
            Triple(2, 7L, png),
        )
        val xdbf = ByteBuffer.allocate(24 + 18 * entries.size + entries.sumOf { it.third.size })
        xdbf.put("XDBF".toByteArray()).putInt(0x10000).putInt(entries.size).putInt(entries.size).putInt(0).putInt(0)
        var offset = 0
        for ((ns, id, data) in entries) { xdbf.putShort(ns.toShort()).putLong(id).putInt(offset).putInt(data.size); offset += data.size }
        entries.forEach { xdbf.put(it.third) }
        // Header, then optional headers: file format info, resource info, image base.
        val xex = ByteBuffer.allocate(0x100 + xdbf.capacity()).put("XEX2".toByteArray()).putInt(0).putInt(0x100).putInt(0).putInt(0)
        xex.putInt(3).putInt(0x3FF).putInt(0x60).putInt(0x2FF).putInt(0x70).putInt(0x10201).putInt(0x82000000.toInt())
        xex.position(0x60)
        xex.putInt(8).putShort(0).putShort(compression.toShort())
        xex.position(0x70)
        xex.putInt(20).put("4E4D083A".toByteArray()).putInt(0x82000000.toInt()).putInt(xdbf.capacity())
        xex.position(0x100)
        xex.put(xdbf.array())
        AppPaths.xexFile(game).apply { parentFile!!.mkdirs() }.writeBytes(xex.array())
    }
}
