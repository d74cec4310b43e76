package com.calrelix.bonfire.game

import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.savePng
import com.calrelix.bonfire.screenTexts
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.libsdl.app.SDLActivity
import org.libsdl.app.SDLControllerManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The game's start command (README): creates GameActivity on the SDL stand-in for `-Dgame=ds1|ds2`
 * (default ds1) as the launcher starts it, lets it settle, writes its window to
 * target/start/game-<id>.png and prints the texts on screen and what the stand-in recorded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w800dp-h400dp-land", shadows = [ShadowEnv::class, ShadowDetachableFd::class])
class StartGame {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val game = SoulsGame.byId(System.getProperty("game") ?: "ds1")
        val activity = startGame(game)
        settle(1000)
        savePng(activity, File("target/start/game-${game.id}.png"))
        println("Game texts: " + screenTexts(activity).joinToString(" | "))
        println("SDL libraries: " + SDLActivity.startedLibraries.joinToString())
        println("SDL main object: " + SDLActivity.startedMainSharedObject)
        println("SDL arguments: " + SDLActivity.startedArguments.joinToString(" "))
        println("Environment:\n" + ShadowEnv.env.toSortedMap().entries.joinToString("\n") { "  ${it.key}=${it.value}" })
        println("Virtual pads: " + SDLControllerManager.devices)
        assertEquals("game_${game.id}", SDLActivity.startedLibraries.last())
        assertTrue(activity.window.decorView.all().any { it is TouchControlsView && it.isShown })
    }
}
