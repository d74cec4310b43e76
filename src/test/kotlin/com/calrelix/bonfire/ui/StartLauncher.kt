package com.calrelix.bonfire.ui

import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.savePng
import com.calrelix.bonfire.screenTexts
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The launcher's start command (README): creates the launcher activity as Android does, lets it
 * settle, writes its window to target/start/launcher.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "pt-rBR-w800dp-h400dp-land")
class StartLauncher {
    @Test
    fun start() {
        prepareScreens()
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitFor("the home screen") { "Dark Souls II" in screenTexts(activity) }
        savePng(activity, File("target/start/launcher.png"))
        val texts = screenTexts(activity)
        println("Launcher texts: " + texts.joinToString(" | "))
        assertTrue(texts.containsAll(listOf("Dark Souls", "Dark Souls II")))
    }
}
