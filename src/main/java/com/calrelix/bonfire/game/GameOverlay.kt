/*
 * Puts the in-game layer over the game's view: on-screen touch controls, a menu button, a layout
 * badge and a Compose side menu, and turns touches into virtual gamepad events through SoulsPad.
 * attachTo builds everything and starts two main-thread loops, one retrying the pad attach and one
 * polling NativeGameState to switch between MENU and GAMEPLAY layouts. Touch input goes through
 * reference counts so that overlapping controls press and release each pad input only once.
 * Achievement unlocks arrive from a native listener, are filled in from the catalog on the IO
 * thread and queued as toasts shown one at a time. The host calls onResume, onPause and onDestroy
 * in step with the activity lifecycle.
 */
package com.calrelix.bonfire.game

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.calrelix.bonfire.controls.ControlElement
import com.calrelix.bonfire.controls.ControlLayout
import com.calrelix.bonfire.controls.ControlLayoutStore
import com.calrelix.bonfire.controls.ControlsEditorActivity
import com.calrelix.bonfire.controls.LayoutKind
import com.calrelix.bonfire.controls.PadInput
import com.calrelix.bonfire.data.Achievements
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.GameConfig
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.data.LogExporter
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.data.TouchMode
import org.libsdl.app.SoulsPad
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class GameOverlay(
    private val activity: Activity,
    private val game: SoulsGame
) {
    private val prefs = LauncherPrefs(activity)
    private val main = Handler(Looper.getMainLooper())
    /**
     * Single daemon thread: catalog loads, config saves and log export run off the main thread one
     * after another, and their results are posted back through main.
     */
    private val io: ExecutorService =
        Executors.newSingleThreadExecutor { r -> Thread(r, "GameOverlayIO").apply { isDaemon = true } }

    // ── Compose state ─────────────────────────────────────────────────────────
    private var overlayState: InGameOverlayState? = null
    /**
     * Provides the lifecycle and saved-state owner that the ComposeView looks up in its view tree;
     * attachTo moves it to created, and it then follows onResume, onPause and onDestroy.
     */
    private var overlayOwner: OverlayOwner? = null
    private var composeView: ComposeView? = null

    // ── Touch / UI views ──────────────────────────────────────────────────────
    private var rootView: ViewGroup? = null
    private var touchView: TouchControlsView? = null
    private var menuBtn: TextView? = null
    private var layoutBtn: TextView? = null

    /**
     * Layout shown now; it may change while touchView is still null, and switchLayoutFast then
     * only records it.
     */
    private var currentKind = LayoutKind.MENU
    /**
     * Holds one loaded layout per LayoutKind; reloadAppearance clears it and refills all kinds.
     */
    private val cachedLayouts = HashMap<LayoutKind, ControlLayout>(3)

    // ── State ─────────────────────────────────────────────────────────────────
    private val gameIdInt = if (game == SoulsGame.DS2) 2 else 1
    /**
     * Mirrors overlayState.menuOpen; while true the auto-switch loop does nothing and screen
     * touches do not bring back hidden controls.
     */
    private var menuOpen = false
    /**
     * Used only in TouchMode.AUTO: a physical gamepad sets it false and a screen touch sets it
     * true.
     */
    private var autoShown = true
    /**
     * Counts back-to-back polls that read play state 1. GAMEPLAY is chosen only on the second one,
     * so with the 50 ms loop a reading must last about 100 ms. A single 0 reading resets the count
     * and switches to MENU at once.
     */
    private var playConfirmTicks = 0
    /**
     * Steps GAMEPLAY → MENU → FULL → GAMEPLAY. With auto-switch on, the first manual tap sets
     * manualOverride so the poller stops fighting the choice. From FULL the cycle clears it again
     * and goes to the layout matching the current play state.
     */
    private fun cycleLayout() {
        // If auto-switch is ON and user manually cycles → switch to override mode
        if (!manualOverride && prefs.touchAutoSwitch) {
            manualOverride = true
            val next = when (currentKind) {
                LayoutKind.GAMEPLAY -> LayoutKind.MENU
                LayoutKind.MENU     -> LayoutKind.FULL
                LayoutKind.FULL     -> LayoutKind.GAMEPLAY
            }
            // Example: auto-switch on, no override, showing GAMEPLAY: override becomes true and
            // MENU is shown; the next taps show FULL, then GAMEPLAY or MENU depending on
            // playControlState.
            switchLayoutFast(next)
            return
        }
        // Leaving FULL hands control back to auto-switch when it is enabled
        val next = when (currentKind) {
            LayoutKind.GAMEPLAY -> LayoutKind.MENU
            LayoutKind.MENU     -> LayoutKind.FULL
            LayoutKind.FULL     -> if (prefs.touchAutoSwitch) {
                manualOverride = false
                if (NativeGameState.playControlState(gameIdInt) == 1) LayoutKind.GAMEPLAY else LayoutKind.MENU
            } else {
                LayoutKind.GAMEPLAY
            }
        }
        switchLayoutFast(next)
    }
    private var achievementBridgeReady = false
    /**
     * Registers the native unlock listener once per overlay; the listener posts each event to the
     * main handler, so the toast queue and overlay state are only touched there.
     */
    private fun ensureAchievementBridge() {
        if (achievementBridgeReady) return
        achievementBridgeReady = true
        NativeGameState.setAchievementListener { ev ->
            main.post { onAchievementUnlocked(ev) }
        }
    }

    /**
     * Loads the catalog on the IO thread and fills empty event fields from the entry with the same
     * id: an imageId or gamerscore of 0 or less, or a blank label or description. Example: an
     * event with imageId 0 and gamerscore 15 takes the catalog's imageId but keeps 15. If no entry
     * or no catalog is found, the event is queued unchanged.
     */
    private fun onAchievementUnlocked(ev: NativeGameState.UnlockedAchievement) {
        io.execute {
            val cat = runCatching { Achievements.load(game) }.getOrNull()
            val item = cat?.items?.firstOrNull { it.id == ev.id }
            val resolved = if (item != null) {
                ev.copy(
                    imageId = if (ev.imageId > 0) ev.imageId else item.imageId,
                    gamerscore = if (ev.gamerscore > 0) ev.gamerscore else item.gamerscore,
                    label = ev.label.ifBlank { item.label },
                    description = ev.description.ifBlank { item.description }
                )
            } else ev
            main.post {
                if (cat != null) overlayState?.achievementsCatalog = cat
                toastQueue.addLast(resolved)
                pumpToastQueue()
            }
        }
    }

    /**
     * Shows at most one toast at a time: toastShowing is cleared only by nextToastRunnable, so
     * calls made meanwhile just leave the event in the queue. Each toast stays 4500 ms, and the
     * next one starts 320 ms after it is hidden.
     */
    private fun pumpToastQueue() {
        if (toastShowing) return
        val next = toastQueue.pollFirst() ?: return
        toastShowing = true
        overlayState?.activeToast = next
        // The chime uses the configured volume and falls back to 100 when no config is loaded.
        AchievementChime.play(overlayState?.config?.volume ?: 100)
        main.removeCallbacks(dismissToastRunnable)
        main.postDelayed(dismissToastRunnable, 4500L)
    }

    private val dismissToastRunnable = Runnable {
        overlayState?.activeToast = null
        main.postDelayed(nextToastRunnable, 320L)
    }
    private val nextToastRunnable = Runnable {
        toastShowing = false
        pumpToastQueue()
    }

    private val attachRunnable: Runnable = object : Runnable {
        override fun run() {
            // Retries every 250 ms until SoulsPad.attach succeeds; the achievement listener is
            // registered only after a successful attach.
            if (!SoulsPad.attach()) { main.postDelayed(this, 250L); return }
            ensureAchievementBridge()
        }
    }
    /**
     * Polling loop on the main thread that reposts itself every 50 ms until onPause or onDestroy
     * removes it. Play state 1 moves to GAMEPLAY, 0 moves to MENU, any other value only resets the
     * confirm count.
     */
    private val autoSwitchRunnable: Runnable = object : Runnable {
        override fun run() {
            // Automatic layout switch by PlayControlState (only when the setting is on)
            if (!menuOpen && !manualOverride && prefs.touchAutoSwitch) {
                val playState = NativeGameState.playControlState(gameIdInt)
                when (playState) {
                    1 -> {
                        playConfirmTicks++
                        if (currentKind != LayoutKind.GAMEPLAY && playConfirmTicks >= 2) {
                            switchLayoutFast(LayoutKind.GAMEPLAY)
                        }
                    }
                    0 -> {
                        playConfirmTicks = 0
                        if (currentKind != LayoutKind.MENU) {
                            switchLayoutFast(LayoutKind.MENU)
                        }
                    }
                    else -> playConfirmTicks = 0
                }
            }
            main.postDelayed(this, 50L)
        }
    }

    // Manual override: true once the user switches by hand, even with auto-switch on
    private var manualOverride = false

    /**
     * True from the time a toast is shown until 320 ms after it is dismissed.
     */
    private var toastShowing = false
    private val toastQueue = ArrayDeque<NativeGameState.UnlockedAchievement>()


    /**
     * Number of active touch sources holding each pad input; the pad sees a press on 0→1 and a
     * release on 1→0.
     */
    private val refCounts = HashMap<PadInput, Int>()
    /**
     * Sends a release for every input still held, clears both tracking maps and centres both
     * sticks. This prevents a button staying pressed in the game after the menu opens or the
     * activity pauses.
     */
    private fun releaseAllInputs() {
        for ((input, rc) in refCounts) if (rc > 0) sendPad(input, false)
        refCounts.clear()
        dpadHeldInputs.clear()
        SoulsPad.axis(0, 0f); SoulsPad.axis(1, 0f)
        SoulsPad.axis(2, 0f); SoulsPad.axis(3, 0f)
    }
    /**
     * Maps a virtual pad input to a SoulsPad key code. Triggers are the exception: they go to axes
     * 4 and 5 with 1 for pressed and -1 for released.
     */
    private fun sendPad(input: PadInput, down: Boolean) {
        when (input) {
            PadInput.A      -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_A, down)
            PadInput.B      -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_B, down)
            PadInput.X      -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_X, down)
            PadInput.Y      -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_Y, down)
            PadInput.LB     -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_L1, down)
            PadInput.RB     -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_R1, down)
            PadInput.START  -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_START, down)
            PadInput.BACK   -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_SELECT, down)
            PadInput.UP     -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_UP, down)
            PadInput.DOWN   -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_DOWN, down)
            PadInput.LEFT   -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_LEFT, down)
            PadInput.RIGHT  -> SoulsPad.button(KeyEvent.KEYCODE_DPAD_RIGHT, down)
            PadInput.LT     -> SoulsPad.axis(4, if (down) 1f else -1f)
            PadInput.RT     -> SoulsPad.axis(5, if (down) 1f else -1f)
            PadInput.L3     -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_THUMBL, down)
            PadInput.R3     -> SoulsPad.button(KeyEvent.KEYCODE_BUTTON_THUMBR, down)
        }
    }
    /**
     * Example: two controls both mapped to A. The first press raises the count 0→1 and sends a
     * press; the second raises it 1→2 and sends nothing. The first release lowers it 2→1 and sends
     * nothing; the last lowers it 1→0 and sends the release. A release at 0 stays at 0 and sends
     * nothing.
     */
    private fun setInput(input: PadInput, down: Boolean) {
        val rc = refCounts.getOrDefault(input, 0)
        val next = if (down) rc + 1 else (rc - 1).coerceAtLeast(0)
        refCounts[input] = next
        if (rc == 0 && next > 0) sendPad(input, true)
        else if (rc > 0 && next == 0) sendPad(input, false)
    }

    // ── dpad multi-direction diagonal tracking ────────────────────────────────
    private val dpadHeldInputs = HashMap<String, Set<PadInput>>() // elementId → last held inputs
    /**
     * Avoids reloading from the store when the kind is cached. It updates the Compose state and
     * badge so the side menu and badge show the same layout as the touch view.
     */
    private fun switchLayoutFast(kind: LayoutKind) {
        currentKind = kind
        val tv = touchView ?: return
        // Use cached layout if available, otherwise load and cache it
        val layout = cachedLayouts.getOrPut(kind) { ControlLayoutStore.load(kind) }
        tv.setLayout(layout)
        overlayState?.currentLayout = kind
        updateLayoutBadge()
    }




    /**
     * The "A·" prefix shows that auto-switch is driving the layout; it disappears while a manual
     * override is active.
     */
    private fun updateLayoutBadge() {
        val label = when (currentKind) {
            LayoutKind.GAMEPLAY -> "COMB"; LayoutKind.MENU -> "MENU"; LayoutKind.FULL -> "FULL"
        }
        layoutBtn?.text = if (!manualOverride && prefs.touchAutoSwitch) "A·$label" else label
    }
    /**
     * The menu button depends only on hideOverlayButtons, while the layout badge is also hidden
     * whenever the touch controls are hidden.
     */
    private fun updateVisibility() {
        val show = when (prefs.touchMode) { TouchMode.ON -> true; TouchMode.OFF -> false; TouchMode.AUTO -> autoShown }
        touchView?.visibility = if (show) View.VISIBLE else View.GONE
        val hideBtns = prefs.hideOverlayButtons
        val btnVis = if (hideBtns) View.GONE else View.VISIBLE
        menuBtn?.visibility = btnVis
        layoutBtn?.visibility = if (show && !hideBtns) View.VISIBLE else View.GONE
    }

    /**
     * Must be called once before the other public methods, because they all act through the views
     * and state created here. Children are added in the order touch view, menu button, badge,
     * ComposeView, so the Compose menu is drawn above the controls.
     */
    fun attachTo(root: ViewGroup) {
        rootView = root
        AppPaths.init(activity)
        val density = activity.resources.displayMetrics.density

        val tv = TouchControlsView(activity).also { view ->
            view.setGame(game)
            view.setListener(object : TouchControlsView.Listener {
                override fun onStick(right: Boolean, x: Float, y: Float) {
                    // Attaches lazily so touches still work if the retry loop has not yet
                    // succeeded.
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    if (right) { SoulsPad.axis(2, x); SoulsPad.axis(3, y) }
                    else { SoulsPad.axis(0, x); SoulsPad.axis(1, y) }
                }
                override fun onPress(e: ControlElement) {
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    // Goes through setInput, so a control whose inputs overlap with another held
                    // control does not send a second press.
                    for (i in e.inputs) setInput(i, true)
                }
                override fun onRelease(e: ControlElement) {
                    for (i in e.inputs) setInput(i, false)
                }
                // Sends only the change between the previous and the new direction set. Example:
                // previous {UP} and now {UP, RIGHT} presses RIGHT only; then {RIGHT} releases UP
                // only.
                override fun onDpad(e: ControlElement, inputs: Set<PadInput>) {
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    val prev = dpadHeldInputs.getOrDefault(e.id, emptySet())
                    for (i in prev - inputs) setInput(i, false)
                    for (i in inputs - prev) setInput(i, true)
                    dpadHeldInputs[e.id] = inputs
                }
                // A tap is turned into a 90 ms R3 press and release through the reference count.
                override fun onLookTap(e: ControlElement) {
                    if (!SoulsPad.isAttached()) SoulsPad.attach()
                    setInput(PadInput.R3, true)
                    main.postDelayed({ setInput(PadInput.R3, false) }, 90L)
                }
            })
        }
        touchView = tv
        root.addView(tv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val isDs2    = game == SoulsGame.DS2
        val textColor  = if (isDs2) Color.rgb(218, 226, 238) else Color.rgb(232, 214, 186)
        // Converts dp to pixels and truncates; at density 2.75, dp(36) gives 99 px.
        fun dp(v: Int) = (v * density).toInt()
        fun bg(ds2: Boolean): GradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(15).toFloat()
            setColor(if (ds2) Color.argb(155, 12, 15, 22) else Color.argb(155, 16, 12, 10))
            val sc = if (ds2) intArrayOf(134,148,168) else intArrayOf(162,122,78)
            setStroke(dp(1), Color.argb(165, sc[0], sc[1], sc[2]))
        }

        // ≡ menu button
        val btn = TextView(activity).also { v ->
            v.text = "≡"
            v.textSize = 15f
            v.setTextColor(textColor)
            v.gravity = Gravity.CENTER
            v.background = bg(isDs2)
            v.setOnClickListener { openSideMenu() }
        }
        menuBtn = btn
        val isRelative = root is RelativeLayout
        // Supports both RelativeLayout and FrameLayout roots with the same size and margins,
        // anchored to the top end corner.
        val btnLp: ViewGroup.MarginLayoutParams = if (isRelative) {
            RelativeLayout.LayoutParams(dp(36), dp(30)).also { lp ->
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP); lp.addRule(RelativeLayout.ALIGN_PARENT_END)
                lp.topMargin = dp(8); lp.marginEnd = dp(10)
            }
        } else {
            FrameLayout.LayoutParams(dp(36), dp(30), Gravity.TOP or Gravity.END).also { lp ->
                lp.topMargin = dp(8); lp.marginEnd = dp(10)
            }
        }
        root.addView(btn, btnLp)

        // layout badge button
        val layoutBtnView = TextView(activity).also { v ->
            v.text = "COMB"; v.textSize = 10f; v.setTextColor(textColor); v.gravity = Gravity.CENTER
            v.background = bg(isDs2)
            v.setOnClickListener { cycleLayout() }
        }
        layoutBtn = layoutBtnView
        val layoutLp: ViewGroup.MarginLayoutParams = if (isRelative) {
            RelativeLayout.LayoutParams(dp(46), dp(30)).also { lp ->
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP); lp.addRule(RelativeLayout.ALIGN_PARENT_END)
                // End margin 52 dp places the badge left of the menu button: that button is 36 dp
                // wide with a 10 dp margin, ending at 46 dp, which leaves a 6 dp gap.
                lp.topMargin = dp(8); lp.marginEnd = dp(52)
            }
        } else {
            FrameLayout.LayoutParams(dp(46), dp(30), Gravity.TOP or Gravity.END).also { lp ->
                lp.topMargin = dp(8); lp.marginEnd = dp(52)
            }
        }
        root.addView(layoutBtnView, layoutLp)

        // Create state & callbacks
        val state = InGameOverlayState(game, prefs, object : InGameOverlayState.Callbacks {
            override fun onCloseMenu()             { closeSideMenu() }
            // The save runs on the IO thread, and any failure is dropped by runCatching. A
            // refresh-rate change is passed to the host only when it is a GameActivity.
            override fun onConfigChanged(newConfig: GameConfig, refreshRateChanged: Boolean) {
                io.execute { runCatching { GameConfig.save(game, newConfig) } }
                if(refreshRateChanged){(activity as? GameActivity)?.onLiveConfigRefreshRateChanged(newConfig)}
            }
            override fun onPrefsChanged()          {
                // Takes the override flag chosen in the menu, or keeps the current one if there is
                // no state.
                manualOverride = overlayState?.manualOverride ?: manualOverride
                reloadAppearance()
            }
            override fun onSelectLayout(kind: LayoutKind) {
                manualOverride = true
                switchLayoutFast(kind)
            }
            override fun onExportLogs()            {
                io.execute {
                    runCatching { LogExporter.share(activity) }
                        .onFailure { err -> main.post { Toast.makeText(activity, err.message?:"Log error", Toast.LENGTH_SHORT).show() } }
                }
            }
            override fun onExitToBonfire()         {
                closeSideMenu()
                // Closes the menu first so the game is unpaused before the task is finished.
                activity.finishAndRemoveTask()
            }
            override fun onOpenControlsEditor()    {
                closeSideMenu()
                activity.startActivity(Intent(activity, ControlsEditorActivity::class.java))
            }
        })
        overlayState = state

        // Build OverlayOwner and attach lifecycle/savedstate to root + activity window
        val owner = OverlayOwner().also {
            it.onCreate()
            overlayOwner = it
        }
        // The lifecycle owner is set on the decor view, on the root and on the ComposeView itself,
        // so a composition under any of them can find it.
        activity.window?.decorView?.let { dv ->
            dv.setViewTreeLifecycleOwner(owner)
            dv.setViewTreeSavedStateRegistryOwner(owner)
        }
        root.setViewTreeLifecycleOwner(owner)
        root.setViewTreeSavedStateRegistryOwner(owner)

        // ComposeView for the in-game overlay
        val cv = ComposeView(activity).also { view ->
            view.setViewTreeLifecycleOwner(owner)
            view.setViewTreeSavedStateRegistryOwner(owner)
            // The composition is disposed when the view leaves the window.
            view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            view.setContent { InGameOverlayRoot(state) }
        }
        composeView = cv
        root.addView(cv, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Set initial layout: start in MENU mode when auto-switch is on
        currentKind = if (prefs.touchAutoSwitch) LayoutKind.MENU else LayoutKind.GAMEPLAY
        reloadAppearance()
        refreshAchievementsAsync()

        // The attach loop starts after 300 ms and the auto-switch loop after 120 ms.
        main.postDelayed(attachRunnable, 300L)
        main.postDelayed(autoSwitchRunnable, 120L)
    }

    fun onPhysicalInput(device: InputDevice?) {
        // Counts a device as a gamepad if its sources include gamepad or joystick. Only in AUTO
        // mode does it hide the touch controls, once per switch.
        val isPad = device != null && ((device.sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (device.sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
        if (isPad && prefs.touchMode == TouchMode.AUTO && autoShown) { autoShown = false; updateVisibility() }
    }
    fun onScreenTouch(ev: MotionEvent) {
        if (!menuOpen && ev.actionMasked == MotionEvent.ACTION_DOWN &&
            prefs.touchMode == TouchMode.AUTO && !autoShown) { autoShown = true; updateVisibility() }
    }
    /**
     * Restores what onPause stopped. The attach loop is restarted only if the pad is detached;
     * otherwise the listener is registered directly, which does nothing if it already was.
     */
    fun onResume() {
        overlayOwner?.onResume()
        reloadAppearance()
        // Re-sync the overlay state with the current layout and override flag
        overlayState?.syncFromDisk(currentKind, manualOverride)
        if (!SoulsPad.isAttached()) main.postDelayed(attachRunnable, 200L)
        else ensureAchievementBridge()
        // Restart autoSwitch loop
        main.removeCallbacks(autoSwitchRunnable)
        // The callback is removed before posting so that only one polling loop ever runs.
        main.postDelayed(autoSwitchRunnable, 80L)
    }
    fun onPause() {
        overlayOwner?.onPause()
        main.removeCallbacks(autoSwitchRunnable)
        // Releases all held inputs in the touch view and on the pad so nothing stays pressed while
        // the activity is in the background.
        touchView?.releaseAll(); releaseAllInputs()
    }
    /**
     * Stops every main-thread callback, clears the native listener, releases inputs and detaches
     * the pad. shutdownNow drops any IO work not yet started.
     */
    fun onDestroy() {
        main.removeCallbacks(attachRunnable)

        main.removeCallbacks(autoSwitchRunnable)
        main.removeCallbacks(dismissToastRunnable)
        main.removeCallbacks(nextToastRunnable)
        NativeGameState.setAchievementListener(null)
        releaseAllInputs(); SoulsPad.detach()
        overlayOwner?.onDestroy()
        io.shutdownNow()
    }
    /**
     * Always consumes the back event: it closes the menu if it is open and opens it otherwise.
     */
    fun onBackPressed(): Boolean { if (menuOpen) { closeSideMenu(); return true }; openSideMenu(); return true }
    /**
     * Loads every layout kind again from the store, so changes saved elsewhere, such as in the
     * controls editor, show up here. getValue finds an entry because every kind was loaded just
     * above. Does nothing before attachTo.
     */
    fun reloadAppearance() {
        val view = touchView ?: return
        // Rebuild layout cache on appearance reload
        cachedLayouts.clear()
        LayoutKind.entries.forEach { k -> cachedLayouts[k] = ControlLayoutStore.load(k) }
        view.setLayout(cachedLayouts.getValue(currentKind))
        view.setStyle(prefs.controlStyle); view.setBadge(prefs.buttonBadge)
        view.setGlobalOpacity(prefs.touchOpacity); view.setGlobalScale(prefs.touchScale)
        view.setCameraDeltaMode(prefs.touchCameraDelta); view.setCameraSensitivity(prefs.touchCameraSensitivity)
        view.setHapticsEnabled(prefs.touchHaptics); view.setDirectional(prefs.directional)
        updateLayoutBadge(); updateVisibility()
    }

    // opens side menu; does nothing if it is already open
    fun openSideMenu(gamepad: Boolean = false) {
        if (menuOpen) return
        menuOpen = true
        // Held touches are released first so the game gets no input stuck down while the menu is
        // open.
        touchView?.releaseAll(); releaseAllInputs()
        // The game is paused only if the preference asks for it.
        if (prefs.pauseOnMenus) NativeGameState.setPaused(true)
        overlayState?.let {
            it.syncFromDisk(currentKind, manualOverride)
            it.gamepadActive = gamepad
            it.focusedIndex = 0
            it.menuOpen = true
        }
        // Reloads the catalog each time the menu opens, so the achievements list reflects recent
        // unlocks.
        refreshAchievementsAsync()
    }

    fun closeSideMenu() {
        if (!menuOpen) return
        menuOpen = false
        overlayState?.menuOpen = false
        overlayState?.confirmExit = false
        // Unpauses in every case, even if pauseOnMenus was off when the menu opened.
        NativeGameState.setPaused(false)
    }

    fun isMenuOpen(): Boolean = menuOpen

    /**
     * Returns false when the overlay state has not been created.
     */
    fun handleGamepadKey(ev: KeyEvent): Boolean = overlayState?.handleKeyEvent(ev) == true

    fun handleGamepadMotion(ev: MotionEvent): Boolean = overlayState?.handleMotionEvent(ev) == true


    /**
     * Replaces the catalog in the overlay only if loading succeeds; a failure keeps the previous
     * list.
     */
    private fun refreshAchievementsAsync() {
        io.execute {
            val list = runCatching { Achievements.load(game) }.getOrNull() ?: return@execute
            main.post { overlayState?.achievementsCatalog = list }
        }
    }

    /** Fires a test achievement notification. */
    fun triggerTestAchievement(id: Int? = null) {
        io.execute {
            val cat = runCatching { Achievements.load(game) }.getOrNull()
            val item = when {
                id != null -> cat?.items?.firstOrNull { it.id == id }
                else -> cat?.items?.firstOrNull { it.unlocked } ?: cat?.items?.firstOrNull()
            }
            val ev = if (item != null) NativeGameState.UnlockedAchievement(
                item.id, item.imageId, item.gamerscore, item.label,
                item.description.ifBlank { item.unachieved}
            ) else NativeGameState.UnlockedAchievement(
                id ?: 1, 0, 25, game.displayName, "Achievement test notification"
            )
            main.post {
                if (cat != null) overlayState?.achievementsCatalog = cat
                toastQueue.addLast(ev)
                pumpToastQueue()
            }
        }
    }

    /**
     * Opens the menu if needed before selecting the tab.
     */
    fun selectMenuTab(tab: InGameTab) {
        if (!menuOpen) {
            openSideMenu(gamepad = false)
        }
        overlayState?.selectTab(tab)
    }

    fun toggleMenu(gamepad: Boolean = false) {
        if (menuOpen) closeSideMenu() else openSideMenu(gamepad)
    }
}
