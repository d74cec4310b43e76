package com.calrelix.bonfire.game

import android.content.Intent
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.system.Os
import android.view.View
import android.view.ViewGroup
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.RuntimeEnvironment
import com.calrelix.bonfire.data.SoulsGame
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The process environment the game's native code would read: Robolectric's own Os.setenv keeps nothing. */
@Implements(Os::class)
class ShadowEnv {
    companion object {
        val env = HashMap<String, String>()

        @JvmStatic @Implementation
        fun setenv(name: String, value: String, overwrite: Boolean) { if (overwrite || name !in env) env[name] = value }

        @JvmStatic @Implementation
        fun unsetenv(name: String) { env.remove(name) }

        @JvmStatic @Implementation
        fun getenv(name: String): String? = env[name]
    }
}

/** Starts GameActivity as the launcher does: the game id in the extra "com.calrelix.bonfire.GAME". */
fun startGame(game: SoulsGame): GameActivity {
    // Activities get their own display-bound context, as on a device (Activity.getDisplay).
    System.setProperty("robolectric.createActivityContexts", "true")
    val app = RuntimeEnvironment.getApplication()
    // Android sets the native library folder at install; Robolectric leaves it empty.
    app.applicationInfo.nativeLibraryDir = app.applicationInfo.nativeLibraryDir ?: File(app.dataDir, "lib").path
    val intent = Intent(app, GameActivity::class.java).putExtra("com.calrelix.bonfire.GAME", game.id)
    return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
}

/** Lets the main thread run its frames (layout, composition) and posted work for [ms] of clock time. */
fun settle(ms: Long = 200) = repeat((ms / 20).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

fun View.all(): Sequence<View> = sequence {
    yield(this@all)
    if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
}

/** Hands the descriptor's number over as Android's detachFd does (the JVM keeps the file open). */
@Implements(ParcelFileDescriptor::class)
class ShadowDetachableFd : ShadowParcelFileDescriptor() {
    @Implementation
    fun detachFd(): Int = fd
}

/** The overlay's menu state (private inside GameActivity and GameOverlay). */
fun GameActivity.overlayState(): InGameOverlayState {
    val overlay = GameActivity::class.java.getDeclaredField("mOverlay").apply { isAccessible = true }.get(this)
    return GameOverlay::class.java.getDeclaredField("overlayState").apply { isAccessible = true }.get(overlay) as InGameOverlayState
}
