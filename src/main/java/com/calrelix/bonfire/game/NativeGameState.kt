/*
 * Wraps JNI entry points in a process-wide singleton so callers never see native failures: each
 * wrapper runs its external call inside runCatching and either drops the error or returns a fixed
 * fallback (false, 0, -1 or "err"). Achievements flow the other way: setting a listener registers
 * the native bridge, then native code calls onNativeAchievementUnlocked, which packs its arguments
 * into an UnlockedAchievement for the current listener.
 */
package com.calrelix.bonfire.game

object NativeGameState {
    data class UnlockedAchievement(
        val id: Int,
        val imageId: Int,
        val gamerscore: Int,
        val label: String,
        val description: String,
    )

    /**
     * Volatile so a listener swapped on one thread is visible to whichever thread delivers
     * unlocks; while null, unlocks are silently dropped.
     */
    @Volatile
    private var achievementListener: ((UnlockedAchievement) -> Unit)? = null

    fun setAchievementListener(listener: ((UnlockedAchievement) -> Unit)?) {
        achievementListener = listener
        // The bridge is registered again on every non-null call; clearing the listener never
        // unregisters it, so later unlocks just find null.
        if (listener != null) {
            runCatching { nativeRegisterAchievementBridge() }
        }
    }

    /**
     * JvmStatic gives native code a static method on the object to call; the listener runs on the
     * calling thread.
     */
    @JvmStatic
    fun onNativeAchievementUnlocked(
        id: Int,
        imageId: Int,
        gamerscore: Int,
        label: String,
        description: String,
    ) {
        achievementListener?.invoke(UnlockedAchievement(id, imageId, gamerscore, label, description))
    }

    /**
     * Sends a ready-made item through the same listener path without touching native code.
     */
    fun emitTestAchievement(item: UnlockedAchievement) {
        achievementListener?.invoke(item)
    }

    fun setPaused(paused: Boolean) {
        runCatching { nativeSetPaused(paused) }
    }

    fun setDisplayRefreshRate(refreshRate: Float) {
        runCatching { nativeSetDisplayRefreshRate(refreshRate) }
    }

    /**
     * False means either the native side rejected the cvar or the call threw, so callers can't
     * tell which.
     */
    fun setCvar(name: String, value: String): Boolean =
        runCatching { nativeSetCvar(name, value) }.getOrDefault(false)

    fun invokeCommand(name: String, args: String = ""): Boolean =
        runCatching { nativeInvokeCommand(name, args) }.getOrDefault(false)

    fun setVolume(volume: Int) {
        runCatching { nativeSetVolume(volume) }
    }

    /**
     * A failed call reads as 0 frames, the same as a real zero.
     */
    fun frames(): Long =
        runCatching { nativeFrames() }.getOrDefault(0L)

    /** Write [size] bytes of guest memory at [address] to [path]. Returns -1 if the native call fails. */
    fun dumpGuestMem(address: Long, size: Int, path: String): Int =
        runCatching { nativeDumpGuestMem(address, size, path) }.getOrDefault(-1)

    /** Returns -1 if the native call fails. */
    fun pinThreads(bigOnly: Long, prefixes: String): Int =
        runCatching { nativePinThreads(bigOnly, prefixes) }.getOrDefault(-1)

    /** Begin self-profiling. */
    fun benchStart() {
        runCatching { nativeBenchStart() }
    }

    /** Stop profiling and write the results to [path]. Returns -1 if the native call fails. */
    fun benchStop(path: String): Int =
        runCatching { nativeBenchStop(path) }.getOrDefault(-1)

    /** Returns -1 if the native call fails. */
    fun playControlState(flags: Int): Int =
        runCatching { nativePlayControlState(flags) }.getOrDefault(-1)

    /** Returns "err" if the native call fails. */
    fun debugGameState(flags: Int): String =
        runCatching { nativeDebugGameState(flags) }.getOrDefault("err")

    @JvmStatic private external fun nativeRegisterAchievementBridge()
    @JvmStatic private external fun nativeSetPaused(paused: Boolean)
    @JvmStatic private external fun nativeSetDisplayRefreshRate(refreshRate: Float)
    @JvmStatic private external fun nativeSetCvar(name: String, value: String): Boolean
    @JvmStatic private external fun nativeInvokeCommand(name: String, args: String): Boolean
    @JvmStatic private external fun nativeSetVolume(volume: Int)
    @JvmStatic private external fun nativeFrames(): Long
    @JvmStatic private external fun nativeDumpGuestMem(address: Long, size: Int, path: String): Int
    @JvmStatic private external fun nativePinThreads(bigOnly: Long, prefixes: String): Int
    @JvmStatic private external fun nativeBenchStart()
    @JvmStatic private external fun nativeBenchStop(path: String): Int
    @JvmStatic private external fun nativePlayControlState(flags: Int): Int
    @JvmStatic private external fun nativeDebugGameState(flags: Int): String
}
