/*
 * Turns text commands carried in broadcasts into emulated gamepad input, guest-memory and
 * benchmark diagnostics, cvar writes and in-game menu actions. The receiver splits the "cmd" extra
 * on whitespace and dispatches on the first word. Malformed or unknown commands return without
 * effect. Pad presses and axis moves apply at once and are undone by a delayed callback on the
 * main-looper Handler, which unregister clears along with the receiver. Native diagnostics write
 * only to files whose canonical parent is the logs directory.
 */
package com.calrelix.bonfire.game

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.calrelix.bonfire.controls.PadInput
import com.calrelix.bonfire.data.AppLog
import com.calrelix.bonfire.data.AppPaths
import java.io.File
import org.libsdl.app.SoulsPad

class AutoPilot(
    private val activity: Activity,
    // Alvo dos comandos de UI (menu, ach).
    // Quando null: comandos de UI são ignorados.
    private val overlay: GameOverlay? = null,
) {
    /**
     * Schedules button releases, axis recentring and overlay calls; unregister drops whatever is
     * still queued here.
     */
    private val main = Handler(Looper.getMainLooper())

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            val raw = i.getStringExtra("cmd") ?: return
            val cmd = raw.trim()
            AppLog.i("autopilot", "comando: $cmd")
            // An empty command splits to a single empty token, which matches no branch.
            val tok = cmd.split(Regex("\\s+"))
            when (tok[0]) {

                // ── Controles de jogo ─────────────────────────────────
                "press" -> {
                    // The button name is matched case-insensitively against PadInput, and an
                    // unknown or missing name aborts. Example: "press rb 300" holds RB for 300 ms,
                    // while "press a" holds A for the default 150 ms.
                    val btn = tok.getOrNull(1)
                        ?.let { t -> runCatching { PadInput.valueOf(t.uppercase()) }.getOrNull() }
                        ?: return
                    val ms = tok.getOrNull(2)?.toLongOrNull() ?: 150L
                    // The virtual pad is attached on first use, so commands need no prior setup.
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    send(btn, true)
                    main.postDelayed({ send(btn, false) }, ms)
                }
                "axis" -> {
                    // All three arguments are required. Only stick axes 0..3 are accepted here;
                    // trigger axes 4 and 5 are reached through press LT/RT. Example: "axis 1 -1.0
                    // 500" sets axis 1 to -1 and recentres it to 0 after 500 ms.
                    val ax = tok.getOrNull(1)?.toIntOrNull() ?: return
                    val v = tok.getOrNull(2)?.toFloatOrNull() ?: return
                    val ms = tok.getOrNull(3)?.toLongOrNull() ?: return
                    if (ax !in 0..3) return
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    SoulsPad.axis(ax, v)
                    main.postDelayed({ SoulsPad.axis(ax, 0f) }, ms)
                }

                // ── Diagnóstico de memória / CPU ──────────────────────
                "memdump" -> {
                    // Address and length are hex, with an optional 0x prefix. Example: "memdump
                    // 0x1000 40 hdr" asks for 0x40 = 64 bytes from guest address 0x1000 into
                    // mem_hdr.bin.
                    val addrStr = tok.getOrNull(1)?.removePrefix("0x") ?: return
                    val addr = addrStr.toLongOrNull(16) ?: return
                    val len  = tok.getOrNull(2)?.removePrefix("0x")?.toIntOrNull(16) ?: return
                    val lbl  = tok.getOrNull(3) ?: "dump"
                    val out  = logFile("mem_$lbl.bin") ?: return
                    val n = NativeGameState.dumpGuestMem(addr, len, out.absolutePath)
                    AppLog.i("autopilot", "memdump 0x${addr.toString(16)}+$len -> ${out.name}: $n bytes")
                }
                "gstate" -> {
                    val idx = tok.getOrNull(1)?.toIntOrNull() ?: 1
                    AppLog.i("autopilot", "gstate: " + NativeGameState.debugGameState(idx))
                }
                "pin" -> {
                    // "pin <mask_hex> [threadName]"
                    val mask = tok.getOrNull(1)?.toLongOrNull(16) ?: return
                    // The name is everything after the second word, so inner spaces are kept. "pin
                    // f0 Render Thread" gives mask 0xf0 and name "Render Thread"; with no name
                    // given, it is empty.
                    val name = cmd.substringAfter(' ').substringAfter(' ', "").trim()
                    val n = NativeGameState.pinThreads(mask, name)
                    AppLog.i("autopilot", "pin ${tok[1]} [$name]: $n threads")
                }
                "bench-start" -> NativeGameState.benchStart()
                "bench-stop" -> {
                    val lbl = tok.getOrNull(1) ?: "run"
                    // A label that fails the logs-directory check returns before benchStop is
                    // called.
                    val out = logFile("bench_$lbl.txt") ?: return
                    val n = NativeGameState.benchStop(out.absolutePath)
                    AppLog.i("autopilot", "bench $lbl: $n frames em ${out.name}")
                }

                // ── Menu in-game ──────────────────────────────────────
                // "menu open" / "menu close" / "menu toggle"
                // "menu controls" / "menu gfx" / "menu session"
                "menu" -> {
                    val sub = tok.getOrNull(1)?.lowercase()
                    // The overlay call runs later on the main looper. A missing or unrecognised
                    // subcommand toggles the menu, and nothing happens when overlay is null.
                    main.post {
                        when (sub) {
                            "gfx", "graphics"   -> overlay?.selectMenuTab(InGameTab.GRAPHICS)
                            "ctl", "controls"   -> overlay?.selectMenuTab(InGameTab.CONTROLS)
                            "ses", "session"    -> overlay?.selectMenuTab(InGameTab.SESSION)
                            "open"              -> overlay?.openSideMenu(true)
                            "close"             -> overlay?.closeSideMenu()
                            else                -> overlay?.toggleMenu(true)
                        }
                    }
                }

                // ── Troféus ───────────────────────────────────────────
                // "ach" / "ach <n>"
                "ach" -> {
                    val id = tok.getOrNull(1)
                    // A missing or non-numeric id is passed on as null.
                    main.post { overlay?.triggerTestAchievement(id?.toIntOrNull()) }
                }

                // ── Diagnóstico de fluxo de jogo ──────────────────────
                // "cvar nome=valor"
                "cvar" -> {
                    val varPart = cmd.substringAfter(' ')
                    // limit = 2 splits only at the first '=', so "cvar fog=a=b" sets fog to "a=b".
                    // Without '=', nothing is set.
                    val parts   = varPart.split('=', limit = 2)
                    if (parts.size == 2) {
                        val key = parts[0].trim()
                        val v   = parts[1].trim()
                        val n = NativeGameState.setCvar(key, v)
                        AppLog.i("autopilot", "cvar $key = $v: $n")
                    }
                }
            }
        }
    }

    /**
     * Returns null unless the file's canonical parent is the logs directory itself, so names with
     * separators or ".." are rejected.
     */
    private fun logFile(name: String): File? {
        val f = File(AppPaths.logsDir, name)
        val base = File(AppPaths.logsDir, ".").canonicalFile
        return f.takeIf { it.canonicalFile.parentFile == base }
    }

    /**
     * Every PadInput value needs a branch because the when is the expression body. Triggers map to
     * axes 4 and 5, with release at -1 rather than 0.
     */
    private fun send(b: PadInput, down: Boolean) = when (b) {
        PadInput.A -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_A, down)
        PadInput.B -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_B, down)
        PadInput.X -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_X, down)
        PadInput.Y -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_Y, down)
        PadInput.LB -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_L1, down)
        PadInput.RB -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_R1, down)
        PadInput.LT -> SoulsPad.axis(4, if (down) 1f else -1f)
        PadInput.RT -> SoulsPad.axis(5, if (down) 1f else -1f)
        PadInput.START -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_START, down)
        PadInput.BACK -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_SELECT, down)
        PadInput.L3 -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_THUMBL, down)
        PadInput.R3 -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_THUMBR, down)
        PadInput.UP -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_UP, down)
        PadInput.DOWN -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_DOWN, down)
        PadInput.LEFT -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_LEFT, down)
        PadInput.RIGHT -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_RIGHT, down)
    }

    // Only senders holding DUMP (adb's shell, not other apps) reach the receiver.
    fun register() {
        val f = IntentFilter(ACTION)
        // From API 33, receivers registered at runtime must pass RECEIVER_EXPORTED to get
        // broadcasts from other processes such as the shell. Older versions take flags 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            activity.registerReceiver(receiver, f, Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED)
        else
            activity.registerReceiver(receiver, f, Manifest.permission.DUMP, null, 0)
    }

    fun unregister() {
        // runCatching absorbs the exception thrown when the receiver is not registered, so
        // repeated calls do nothing harmful. Clearing the handler also drops releases that are
        // still pending.
        runCatching { activity.unregisterReceiver(receiver) }
        main.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * The receiver filters on this action, e.g. am broadcast -a com.calrelix.bonfire.CMD --es
         * cmd "press a".
         */
        const val ACTION = "com.calrelix.bonfire.CMD"
    }
}
