package com.calrelix.bonfire.data

import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Minimal, self-contained debug log. Appends timestamped entries to a single
 * file as well as to logcat. Self-limiting: rotates to `app.prev.log` past
 * [MAX_BYTES] so it cannot grow without bound.
 */
object AppLog {
    private const val MAX_BYTES = 512 * 1024L
    private const val TAG = "Bonfire"

    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun i(scope: String, msg: String) {
        Log.i(TAG, "[$scope] $msg")
        write("I", scope, msg, null)
    }

    fun w(scope: String, msg: String, t: Throwable? = null) {
        Log.w(TAG, "[$scope] $msg", t)
        write("W", scope, msg, t)
    }

    fun e(scope: String, msg: String, t: Throwable? = null) {
        Log.e(TAG, "[$scope] $msg", t)
        write("E", scope, msg, t)
    }

    /**
     * Serialises rotation and appends across threads; it also guards fmt, since SimpleDateFormat
     * is not thread-safe.
     */
    @Synchronized
    private fun write(level: String, scope: String, msg: String, t: Throwable?) {
        try {
            val f = AppPaths.appLog
            f.parentFile?.mkdirs()
            // Past 512 KiB the old backup is deleted first so the rename has no existing target;
            // at most two log files remain.
            if (f.isFile && f.length() > MAX_BYTES) {
                File(f.parentFile, "app.prev.log").delete()
                f.renameTo(File(f.parentFile, "app.prev.log"))
            }
            // Opened in append mode; a stack trace, if any, follows its entry line.
            FileWriter(f, true).use { fw ->
                fw.append("${fmt.format(Date())} $level/$scope: $msg\n")
                if (t != null) {
                    val sw = StringWriter()
                    t.printStackTrace(PrintWriter(sw))
                    fw.append(sw.toString())
                }
            }
        } catch (e: Throwable) {
            // Logging must never take the app down.
        }
    }
}
