/*
 * Round-trips GameConfig through each game's toml file. save writes keys such as souls_fps_limit
 * and souls_volume into AppPaths.userToml. load reads them back into a GameConfig that must equal
 * the one saved, and TomlLite reads the raw keys. setUp must call AppPaths.init before any path is
 * resolved. The tests check three things: every field survives the round trip, an existing file is
 * edited in place, and safeGpu does not wipe the choices it overrides.
 */
package com.calrelix.bonfire.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GameConfigTest {
    @Before
    fun setUp() = AppPaths.init(RuntimeEnvironment.getApplication())

    @Test
    fun savedConfigLoadsBack() {
        val cfg = GameConfig(frameRate = 60, showFps = true, fpsDetail = "simple", volume = 40,
            gameLanguage = GameLanguage.entries.last(), ptbrPackEnabled = true, fxaa = "fxaa")
        GameConfig.save(SoulsGame.DS2, cfg)
        assertTrue(AppPaths.userToml(SoulsGame.DS2).readText().contains("souls_fps_limit = 60"))
        assertEquals(cfg, GameConfig.load(SoulsGame.DS2))
    }

    @Test
    fun saveKeepsUnrelatedLinesAndReplacesKeysInPlace() {
        val file = AppPaths.userToml(SoulsGame.DS1)
        // The trailing "# old" is dropped once souls_volume is rewritten. The "#" inside my_key's
        // quoted value is data, not a comment, so it must come back intact.
        file.writeText("# mine\n[extra]\nmy_key = \"keep #me\"\nsouls_volume = 10 # old\n")
        GameConfig.save(SoulsGame.DS1, GameConfig(volume = 70))
        val lines = file.readLines()
        // Only the first four lines are compared. Keys GameConfig adds are free to follow, but the
        // user's lines keep their order and the replaced key keeps its place.
        assertEquals(listOf("# mine", "[extra]", "my_key = \"keep #me\"", "souls_volume = 70"), lines.take(4))
        assertEquals("keep #me", TomlLite.read(file)["my_key"])
        assertEquals(70, GameConfig.load(SoulsGame.DS1).volume)
    }

    @Test
    fun safeGpuKeepsTheChoicesItOverridesForWhenItIsTurnedOff() {
        // rtDirect=false is still written as dbz3_direct_resolve_texture = "0" while safeGpu is
        // on, so the choice is restored when safeGpu is turned off.
        val cfg = GameConfig(safeGpu = true, rtDirect = false)
        GameConfig.save(SoulsGame.DS1, cfg)
        assertEquals("0", TomlLite.read(AppPaths.userToml(SoulsGame.DS1))["dbz3_direct_resolve_texture"])
        assertEquals(cfg, GameConfig.load(SoulsGame.DS1))
    }
}
