/*
 * Synthesizes a two-note chime as 16-bit mono PCM and plays it once through a static AudioTrack.
 * play turns a volume percent into an amplitude, renders every sample into one buffer on a worker
 * thread, writes that buffer to the track before starting it, then waits out the clip before
 * stopping and releasing it. Each call builds its own buffer and track, so overlapping calls play
 * independently.
 */
package com.calrelix.bonfire.game

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import kotlin.math.exp
import kotlin.math.sin

object AchievementChime {

    private const val SAMPLE_RATE = 44100
    private const val DURATION_SEC = 0.85

    fun play(percent: Int = 100) {
        // Percent is clamped to 0..100 and mapped onto a peak of 0.42; for example, 50 gives 0.21.
        val amplitude = (percent.coerceIn(0, 100) / 100.0) * 0.42
        // Percent 0 or 1 (amplitude 0.0042) returns without starting a thread.
        if (amplitude <= 0.005) return
        // Synthesize and play on a background daemon thread so the caller never blocks
        val worker = Thread(
            {
                try {
                    // 44100 × 0.85 gives 37485 samples.
                    val total = (SAMPLE_RATE * DURATION_SEC).toInt()
                    val out = ShortArray(total)
                    // Angular frequencies (2π · f) of the partials of both notes
                    val w1 = 4142.189913758142   // 659.25 Hz (E5)
                    val w2 = 8284.379827516284   // 1318.5 Hz
                    val w3 = 12426.569741274427  // 1977.75 Hz
                    val w4 = 6206.34195087278    // 987.77 Hz (B5)
                    val w5 = 12412.621069892488  // 1975.53 Hz
                    val w6 = 9299.114254625787   // 1480 Hz
                    // The second note starts here and overlaps the decaying first one
                    val noteSplit = (SAMPLE_RATE * 0.14).toInt()
                    for (i in 0 until total) {
                        val t1 = i / SAMPLE_RATE.toDouble()
                        // A fast rising attack is multiplied by a slower decay, so the envelope is
                        // 0 at t1 = 0 and the clip starts without a click.
                        val env = (1.0 - exp(-65.0 * t1)) * exp(-t1 * 4.8)
                        var voice = (sin(w1 * t1) * 0.66 +
                            sin(w2 * t1) * 0.24 +
                            sin(w3 * t1) * 0.10) * env
                        if (i >= noteSplit) {
                            // t2 restarts at zero, so the second note's partials and envelope
                            // begin fresh at the split.
                            val t2 = (i - noteSplit) / SAMPLE_RATE.toDouble()
                            val env2 = (1.0 - exp(-70.0 * t2)) * exp(-t2 * 3.8)
                            voice += (sin(w4 * t2) * 0.72 +
                                sin(w5 * t2) * 0.22 +
                                sin(w6 * t2) * 0.08) * env2
                        }
                        // Clamping keeps out-of-range values from wrapping when converted to
                        // Short.
                        val s = (voice * amplitude * Short.MAX_VALUE).toInt().coerceIn(
                            Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()
                        )
                        out[i] = s.toShort()
                    }
                    val format = AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build()
                    val attrs = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                    val track = AudioTrack.Builder()
                        .setAudioAttributes(attrs)
                        .setAudioFormat(format)
                        .setBufferSizeInBytes(out.size * 2)
                        .setTransferMode(AudioTrack.MODE_STATIC)
                        .build()
                    // Static mode needs the data written before play is called.
                    track.write(out, 0, out.size)
                    track.play()
                    // play returns immediately, so this waits 950 ms, 100 ms past the clip length,
                    // before stopping.
                    Thread.sleep((DURATION_SEC * 1000).toLong() + 100L)
                    try { track.stop() } catch (_: Throwable) {}
                    track.release()
                } catch (_: Throwable) {
                    // Playback failures are ignored
                }
            },
            "AchievementChime"
        )
        worker.isDaemon = true
        worker.start()
    }
}
