/*
 * Installs games through installGame with two achievements, Portuguese translations (language 9)
 * and one icon, then checks what Achievements.load builds. The first test adds an unlock file and
 * checks labels, scores, the secret flag, unlock times, totals and icon extraction, then checks
 * the English strings after changing the default locale. The second test checks that compression 2
 * gives an empty catalogue.
 */
package com.calrelix.bonfire.data

import com.calrelix.bonfire.ui.TestAchievement
import com.calrelix.bonfire.ui.installGame
import java.io.File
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

    /** Two achievements (the second secret, without an image), English and Portuguese (9) strings and one PNG. */
    private fun installAchievements(game: SoulsGame, compression: Int) = installGame(
        game,
        listOf(TestAchievement(1, "Bonfire", "You lit it", "Light it", 20, secret = false, imageId = 7),
            TestAchievement(2, "Secret", "Found", "Find it", 50, secret = true, imageId = 8)),
        translations = mapOf(9L to listOf("Fogueira", "Você a acendeu", "Acenda", "Segredo", "Achou", "Ache")),
        images = mapOf(7L to png), compression = compression,
    )

    @Test
    fun catalogueFromXexMergesUnlocksAndFollowsLanguage() {
        installAchievements(SoulsGame.DS1, compression = 0)
        // Marks achievement 2 as unlocked with a raw unlocked_at value, which appears unchanged as
        // unlockedAt below.
        File(AppPaths.userDataDir(SoulsGame.DS1), "achievements/4E4D083A.toml").apply { parentFile!!.mkdirs() }
            .writeText("[unlocked.2]\nunlocked_at = 133000000000000000\n")
        // This first load returns the Portuguese strings.
        val cat = Achievements.load(SoulsGame.DS1)
        assertEquals(listOf("Fogueira", "Segredo"), cat.items.map { it.label })
        assertEquals(listOf(20, 50), cat.items.map { it.gamerscore })
        assertEquals(listOf(false, true), cat.items.map { it.secret })
        assertEquals(listOf(0L, 133000000000000000L), cat.items.map { it.unlockedAt })
        // Only achievement 2 is unlocked, so the earned score is its 50 and not 20 + 50.
        assertEquals(1 to 50, cat.unlockedCount to cat.earnedScore)
        // Image 7 is written out as a file with the exact PNG bytes. Achievement 2 points to image
        // 8, which was never supplied, so its icon is null.
        assertArrayEquals(png, cat.items[0].iconFile!!.readBytes())
        assertNull(cat.items[1].iconFile)

        // Changes the JVM's default locale, and the reload then gives the English label,
        // description and unachieved text.
        Locale.setDefault(Locale.ENGLISH)
        val item = Achievements.load(SoulsGame.DS1).items[0]
        assertEquals(listOf("Bonfire", "You lit it", "Light it"), listOf(item.label, item.description, item.unachieved))
    }

    @Test
    fun compressedXexGivesEmptyCatalogue() {
        // Compression 2 gives an empty list rather than an error.
        installAchievements(SoulsGame.DS2, compression = 2)
        assertTrue(Achievements.load(SoulsGame.DS2).items.isEmpty())
    }
}
