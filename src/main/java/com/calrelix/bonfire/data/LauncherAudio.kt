/*
 * Plays all launcher audio from one singleton: a looping theme track, a short game-switch effect
 * and a one-shot enter-game effect, each taken from a custom file when one exists and otherwise
 * from a built-in raw resource. Every public entry point calls init first, which stores the
 * application context and prefs once. The pause and resume callbacks set the foreground flag, then
 * fade the theme in or out. Fades, the custom-loop watcher and slot reloads all run as callbacks
 * on the main-looper Handler. While a fade is running, fadeRunnable is non-null, and the watcher
 * leaves the volume alone.
 */
package com.calrelix.bonfire.data

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Áudio global do launcher.
 * Tema: MediaPlayer dedicado. Efeitos curtos: SoundPool.
 */
object LauncherAudio {
    /**
     * Set only by the first init call; while it is null, the playback paths return early without
     * sound.
     */
    private var appContext: Context? = null
    private var prefs: LauncherPrefs? = null

    /**
     * Created lazily by startOrResumeTheme and torn down only by releaseThemePlayer, which also
     * resets the gain to 0.
     */
    private var themePlayer: MediaPlayer? = null
    // Volume atual do tema (ponto de partida dos fades).
    private var themeCurrentGain = 0f
    /**
     * True when the theme came from the custom file; only then does the loop watcher shape the
     * volume.
     */
    private var themeIsCustom = false

    /**
     * Holds at most one player: starting a new one-shot stops and releases the previous one.
     */
    private var oneShotPlayer: MediaPlayer? = null

    private var soundPool: SoundPool? = null
    /**
     * A value of 0 means no sample is loaded, including when a load throws (getOrDefault(0)).
     */
    private var switchSoundId = 0
    /**
     * Becomes true only from the load-complete listener, so playGameSwitch uses the MediaPlayer
     * fallback until the sample is ready.
     */
    private var switchLoaded = false
    /**
     * Stopped before each replay, so rapid switches do not stack up to the pool's 3 streams.
     */
    private var lastSwitchStreamId = 0

    /**
     * Non-null while a fade is pending; the loop watcher checks this so it does not fight the
     * fade.
     */
    private var fadeRunnable: Runnable? = null
    private var customLoopWatcher: Runnable? = null

    /**
     * Read by the loop watcher and onSlotReplaced; cleared on pause before the theme fades out.
     */
    private var foreground = false
    private var themeTargetGain = 0f

    private val main = Handler(Looper.getMainLooper())

    /** Volume musical (slider de Configurações → converte pra saída audível). */
    private fun effectiveMusicGain(): Float {
        val vol = prefs?.launcherMusicVolume ?: 0.26f
        // Curva suave
        val mapped = 0.28f * vol + 0.72f * vol * vol
        // Quadratic curve with a cap: slider 0.5 gives 0.14 + 0.18 = 0.32, while slider 1.0 gives
        // 1.0, clamped to 0.85. With no prefs, the default 0.26 maps to about 0.12.
        return mapped.coerceIn(0f, 0.85f)
    }

    /**
     * When forced (a preview), a slider below 0.2 is raised to 0.55, which maps to 0.22 + 0.18 ≈
     * 0.40, so the preview is audible. Slider 1.0 maps to 1.0.
     */
    private fun effectiveSfxGain(force: Boolean): Float {
        var vol = prefs?.launcherSfxVolume ?: 0.7f
        // Preview: garante audível mesmo com slider baixo
        if (force && vol < 0.2f) vol = 0.55f
        val mapped = 0.4f * vol + 0.6f * vol * vol
        return mapped.coerceIn(0f, 1f)
    }

    /**
     * Idempotent. The listener is attached before the first reloadSwitchSound so that load's
     * completion is not missed.
     */
    private fun ensureSoundPool() {
        if (soundPool != null) return
        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val pool = SoundPool.Builder()
            .setMaxStreams(3)
            .setAudioAttributes(attrs)
            .build()
        // Only a successful load (status 0) of the current switchSoundId marks it ready.
        // Completions for ids that were replaced in the meantime are ignored.
        pool.setOnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == switchSoundId && status == 0) {
                switchLoaded = true
            }
        }
        soundPool = pool
        reloadSwitchSound()
    }

    /**
     * Unloads the old sample and clears the ready flag before loading the new one. A custom file
     * over 64 bytes takes priority over the raw resource.
     */
    private fun reloadSwitchSound() {
        val pool = soundPool ?: return
        val ctx = appContext ?: return
        if (switchSoundId != 0) {
            runCatching { pool.unload(switchSoundId) }
            switchSoundId = 0
            switchLoaded = false
        }
        val slot = LauncherSoundSlot.GAME_SWITCH
        val file = customFile(slot)
        switchSoundId = runCatching {
            if (file.isFile && file.length() > 64) {
                pool.load(file.absolutePath, 1)
            } else {
                pool.load(ctx, slot.rawRes, 1)
            }
        }.getOrDefault(0)
    }

    /**
     * Cancels the fade and the watcher before releasing the player, so no queued callback touches
     * it afterwards. Resetting the gain makes the next player fade up from silence.
     */
    private fun releaseThemePlayer() {
        fadeRunnable?.let { main.removeCallbacks(it) }
        fadeRunnable = null
        stopCustomLoopWatcher()
        themePlayer?.let { mp ->
            runCatching { if (mp.isPlaying) mp.stop() }
            runCatching { mp.release() }
        }
        themePlayer = null
        themeCurrentGain = 0f
    }

    /**
     * Prepares synchronously at volume 0 and looping, and records whether the custom file was
     * used. Any exception yields null.
     */
    private fun createThemePlayer(context: Context): MediaPlayer? {
        return runCatching {
            MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                val local = customFile(LauncherSoundSlot.THEME)
                if (local.isFile && local.length() > 64) {
                    setDataSource(local.absolutePath)
                    themeIsCustom = true
                } else {
                    context.resources.openRawResourceFd(LauncherSoundSlot.THEME.rawRes).use { afd ->
                        setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    }
                    themeIsCustom = false
                }
                isLooping = true
                setVolume(0f, 0f)
                prepare()
            }
        }.getOrNull()
    }

    /** Muda volume do tema com fade curvo (ease in-out). */
    private fun fadeThemeTo(targetGain: Float, durationMs: Long, pauseAtEnd: Boolean) {
        fadeRunnable?.let { main.removeCallbacks(it) }
        fadeRunnable = null
        val mp = themePlayer ?: return
        themeTargetGain = targetGain
        val startGain = themeCurrentGain
        if (durationMs <= 16L) {
            themeCurrentGain = targetGain
            runCatching {
                mp.setVolume(targetGain, targetGain)
                if (pauseAtEnd && mp.isPlaying) mp.pause()
            }
            return
        }

        val stepMs = 25L
        val totalSteps = (durationMs / stepMs).toInt().coerceAtLeast(1)
        var step = 0

        val tick = object : Runnable {
            override fun run() {
                // Stops ticking if the player was released in the meantime.
                val player = themePlayer ?: return
                step++
                val t = (step.toFloat() / totalSteps).coerceIn(0f, 1f)
                // ease in-out cúbico
                val eased = t * t * (3f - 2f * t)
                // Smoothstep easing: at t = 0.2, eased = 0.04 × 2.6 = 0.104; at t = 0.5 it is 0.5.
                val gain = startGain + (targetGain - startGain) * eased
                themeCurrentGain = gain
                runCatching { player.setVolume(gain, gain) }

                // Clearing fadeRunnable on the last step hands volume control back to the loop
                // watcher.
                if (step >= totalSteps) {
                    fadeRunnable = null
                    if (pauseAtEnd) {
                        runCatching {
                            if (player.isPlaying) player.pause()
                        }
                    }
                } else {
                    main.postDelayed(this, stepMs)
                }
            }
        }
        fadeRunnable = tick
        // The first step runs without the 25 ms delay.
        main.post(tick)
    }

    /**
     * Runs 120 ms after start and then every 60 ms. It stops rescheduling once the player is gone,
     * the theme is not custom or the launcher is in the background. For tracks over 4 s, it ramps
     * the gain down over the last 900 ms and up over the first 650 ms, with a floor of 0.05. For
     * example, 450 ms remaining gives 0.5, and position 130 ms gives 0.2; the smaller of the two
     * is used.
     */
    private fun startCustomLoopWatcher() {
        stopCustomLoopWatcher()
        customLoopWatcher = object : Runnable {
            override fun run() {
                val mp = themePlayer ?: return
                if (!themeIsCustom || !foreground) return
                runCatching {
                    val duration = mp.duration
                    if (duration > 4000 && mp.isPlaying) {
                        val pos = mp.currentPosition
                        val remaining = duration - pos
                        val gain = effectiveMusicGain()
                        // Fade-out no fim e fade-in no começo do loop (ease, sem corte seco)
                        val fadeOut = when {
                            remaining < 900 -> (remaining / 900f).coerceIn(0.05f, 1f)
                            else -> 1f
                        }
                        val fadeIn = when {
                            pos < 650 -> (pos / 650f).coerceIn(0.05f, 1f)
                            else -> 1f
                        }
                        val envelope = minOf(fadeOut, fadeIn)
                        // A running fade owns the volume, so the envelope is skipped until the
                        // fade clears fadeRunnable.
                        if (fadeRunnable == null) {
                            val g = gain * envelope
                            themeCurrentGain = g
                            mp.setVolume(g, g)
                        }
                    }
                }
                // Rescheduled even when the block above throws, because runCatching swallows the
                // error.
                main.postDelayed(this, 60L)
            }
        }
        main.postDelayed(customLoopWatcher!!, 120L)
    }

    private fun stopCustomLoopWatcher() {
        customLoopWatcher?.let { main.removeCallbacks(it) }
        customLoopWatcher = null
    }

    /**
     * Does nothing when the mapped music gain is effectively zero. An existing player resumes from
     * its current gain. If any step fails, the player is released so the next call rebuilds it.
     */
    private fun startOrResumeTheme(fadeInMs: Long) {
        val ctx = appContext ?: return
        if (effectiveMusicGain() <= 0.005f) return
        if (themePlayer == null) {
            themePlayer = createThemePlayer(ctx)
            themeCurrentGain = 0f
        }
        val mp = themePlayer ?: return
        runCatching {
            mp.setVolume(themeCurrentGain, themeCurrentGain)
            if (!mp.isPlaying) mp.start()
            fadeThemeTo(effectiveMusicGain(), fadeInMs, pauseAtEnd = false)
            if (themeIsCustom) startCustomLoopWatcher()
        }.onFailure { releaseThemePlayer() }
    }

    /**
     * The watcher is stopped first; otherwise, after the fade-out ends, it could set the volume
     * back up. A player that is not playing is left as it is.
     */
    private fun pauseTheme(fadeOutMs: Long) {
        stopCustomLoopWatcher()
        val mp = themePlayer ?: return
        if (!runCatching { mp.isPlaying }.getOrDefault(false)) return
        fadeThemeTo(0f, fadeOutMs, pauseAtEnd = true)
    }

    /**
     * The completion and error listeners clear the field only when it still holds their own
     * player, so a late callback cannot drop a newer one. Returning true from the error listener
     * marks the error as handled, so the completion listener is not called too. Any other failure
     * is swallowed and produces no sound.
     */
    private fun playOneShot(slot: LauncherSoundSlot, gain: Float) {
        val ctx = appContext ?: return
        runCatching {
            oneShotPlayer?.let {
                runCatching { if (it.isPlaying) it.stop() }
                runCatching { it.release() }
            }
            oneShotPlayer = null

            val mp = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                val local = customFile(slot)
                if (local.isFile && local.length() > 64) {
                    setDataSource(local.absolutePath)
                } else {
                    ctx.resources.openRawResourceFd(slot.rawRes).use { afd ->
                        setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    }
                }
                setVolume(gain, gain)
                setOnCompletionListener {
                    runCatching { it.release() }
                    if (oneShotPlayer === it) oneShotPlayer = null
                }
                setOnErrorListener { player, _, _ ->
                    runCatching { player.release() }
                    if (oneShotPlayer === player) oneShotPlayer = null
                    true
                }
                prepare()
                start()
            }
            oneShotPlayer = mp
        }
    }

    // ── custom sound API ──

    fun customFile(slot: LauncherSoundSlot): File =
        File(AppPaths.audioDir, "custom_${slot.key}.aud")

    /**
     * The 64-byte threshold is the same test every player uses to choose the custom file over the
     * built-in one.
     */
    fun hasCustomSound(slot: LauncherSoundSlot): Boolean =
        customFile(slot).let { it.isFile && it.length() > 64 }

    /**
     * Prefers the name saved at import; otherwise falls back to the stored file's own name.
     */
    fun customDisplayName(slot: LauncherSoundSlot): String? {
        if (!hasCustomSound(slot)) return null
        prefs?.customSoundName(slot.key)?.let { return it }
        return customFile(slot).name
    }

    /**
     * Copies the content into a temp file and rejects empty or tiny results. It then test-prepares
     * the file with a MediaPlayer before replacing the slot file. Unreadable input throws
     * IllegalStateException; an unsupported format throws IllegalArgumentException and the temp
     * file is deleted. The reload is posted to the main looper.
     */
    @Throws(IOException::class)
    fun importCustomSound(context: Context, slot: LauncherSoundSlot, uri: android.net.Uri): String {
        init(context)
        val ctx = context.applicationContext
        AppPaths.audioDir.mkdirs()
        val tmp = File(AppPaths.audioDir, "tmp_${slot.key}.aud")
        val dest = customFile(slot)
        val displayName = resolveDisplayName(ctx, uri) ?: "audio"
        ctx.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(tmp).use { out -> input.copyTo(out) }
        } ?: error("Nao foi possivel ler o arquivo de audio.")
        if (!tmp.isFile || tmp.length() < 64) {
            tmp.delete()
            error("Arquivo de audio vazio ou invalido.")
        }
        val probe = MediaPlayer()
        try {
            probe.setDataSource(tmp.absolutePath)
            probe.prepare()
        } catch (e: Throwable) {
            tmp.delete()
            throw IllegalArgumentException("Formato de audio nao suportado: ${e.message}", e)
        } finally {
            runCatching { probe.release() }
        }
        // The old file is removed first so the rename does not collide with it.
        if (dest.exists()) dest.delete()
        // If the rename fails, the file is copied and the temp file deleted instead.
        if (!tmp.renameTo(dest)) {
            tmp.copyTo(dest)
            tmp.delete()
        }
        prefs?.setCustomSoundName(slot.key, displayName)
        main.post { onSlotReplaced(slot) }
        AppLog.i("audio", "Som customizado importado para ${slot.key}: $displayName (${dest.length()} bytes)")
        return displayName
    }

    /**
     * The slot falls back to its raw resource because players only pick the custom file when it
     * exists.
     */
    fun resetCustomSound(context: Context, slot: LauncherSoundSlot) {
        init(context)
        customFile(slot).delete()
        prefs?.setCustomSoundName(slot.key, null)
        main.post { onSlotReplaced(slot) }
        AppLog.i("audio", "Som ${slot.key} restaurado para o padrao")
    }

    /**
     * Uses the provider's DISPLAY_NAME when available, otherwise the last URI segment. Any
     * exception gives null, and the importer then uses "audio".
     */
    internal fun resolveDisplayName(context: Context, uri: android.net.Uri): String? =
        runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }
                ?: uri.lastPathSegment?.substringAfterLast('/')
        }.getOrNull()

    /**
     * The theme player is rebuilt, restarting only in the foreground with music enabled. The
     * switch sample is reloaded into the pool. ENTER_GAME needs nothing, since playOneShot reads
     * the file on every play.
     */
    private fun onSlotReplaced(slot: LauncherSoundSlot) {
        when (slot) {
            LauncherSoundSlot.THEME -> {
                releaseThemePlayer()
                if (foreground && prefs?.launcherMusicEnabled == true) startOrResumeTheme(500L)
            }
            LauncherSoundSlot.GAME_SWITCH -> reloadSwitchSound()
            LauncherSoundSlot.ENTER_GAME -> {}
        }
    }

    // ── public API ──

    fun init(context: Context) {
        // Only the first call stores state, so every entry point can call it cheaply.
        val app = context.applicationContext
        if (appContext == null) {
            appContext = app
            AppPaths.init(app)
            prefs = LauncherPrefs(app)
            ensureSoundPool()
        }
    }

    /** Launcher foi pra background. */
    fun onLauncherPause() {
        // Clearing foreground makes the loop watcher stop at its next tick.
        foreground = false
        pauseTheme(260L)
    }

    /** Voltou pro launcher. */
    fun onLauncherResume(context: Context) {
        init(context)
        foreground = true
        if (prefs?.launcherMusicEnabled == true) {
            startOrResumeTheme(700L)
        } else {
            pauseTheme(200L)
        }
    }

    /**
     * Ignored in the background; the next resume applies the current prefs anyway.
     */
    fun onSettingsChanged(context: Context) {
        init(context)
        val p = prefs ?: return
        if (!foreground) return
        if (p.launcherMusicEnabled && p.launcherMusicVolume > 0.005f) {
            if (themePlayer?.isPlaying == true) {
                // If the theme is already playing, a short fade moves it to the new volume without
                // restarting.
                fadeThemeTo(effectiveMusicGain(), 180L, pauseAtEnd = false)
            } else {
                startOrResumeTheme(450L)
            }
        } else {
            pauseTheme(240L)
        }
    }

    /** Respeita prefs. [pauseMusic] false não pausa o tema. */
    fun playEnterGame(context: Context, pauseMusic: Boolean = true, forceSfx: Boolean = false) {
        init(context)
        val p = prefs ?: return
        // Music pauses even when effects are disabled and nothing else plays.
        if (pauseMusic) pauseTheme(280L)
        if (!forceSfx && !p.launcherSfxEnabled) return
        if (effectiveSfxGain(forceSfx) <= 0.005f) return
        playOneShot(LauncherSoundSlot.ENTER_GAME, effectiveSfxGain(forceSfx))
    }

    fun playGameSwitch(context: Context, force: Boolean = false) {
        init(context)
        val p = prefs ?: return
        if (!force && !p.launcherSfxEnabled) return
        val gain = effectiveSfxGain(force)
        if (gain <= 0.005f) return
        ensureSoundPool()
        val pool = soundPool
        // The sample is used only after it has fully loaded.
        if (pool != null && switchLoaded && switchSoundId != 0) {
            if (lastSwitchStreamId != 0) runCatching { pool.stop(lastSwitchStreamId) }
            // Arguments are priority 1, no loop (0) and normal rate (1f); the returned stream id
            // is kept for the next stop.
            lastSwitchStreamId = pool.play(switchSoundId, gain, gain, 1, 0, 1f)
            return
        }
        // Fallback MediaPlayer se SoundPool ainda não carregou
        playOneShot(LauncherSoundSlot.GAME_SWITCH, gain)
    }
}
