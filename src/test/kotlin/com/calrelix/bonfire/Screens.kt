package com.calrelix.bonfire

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/** What a person sees and taps, read from the window: View texts and Compose semantics (no ui-test library here). */

/**
 * Call before creating an activity. Endless Compose animations (the home screen's embers and flames)
 * keep Robolectric's frame loop busy for ever, so frames run only as the clock moves, 16 ms each.
 * Robolectric gives each test a new Application in one JVM, while androidx keeps the first one in
 * AndroidViewModelFactory's shared instance, which would build view models on an earlier test's
 * Application (and its preferences).
 */
fun prepareScreens() {
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
}

/**
 * State written outside composition (a click) reaches the screen through Compose's global snapshot
 * watcher, which runs on the first test's main looper only; sending the notifications here does its part.
 */
fun idle(rounds: Int = 20) = repeat(rounds) {
    Snapshot.sendApplyNotifications()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

private fun views(v: View): Sequence<View> = sequence {
    yield(v)
    if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
}

/** The windows over the activity (dialogs), topmost first, then the activity's own window. */
private fun windows(activity: Activity): Sequence<View> =
    (WindowManagerGlobal.getInstance().windowViews.reversed() + activity.window.decorView).distinct().asSequence().flatMap { views(it) }

private fun semanticsNodes(activity: Activity): List<SemanticsNode> =
    windows(activity).filterIsInstance<ViewRootForTest>().flatMap { root ->
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
    }.toList()

private fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
        (config.getOrNull(SemanticsProperties.EditableText)?.text?.let { listOf(it) } ?: emptyList())

fun screenTexts(activity: Activity): List<String> =
    windows(activity).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList() +
        semanticsNodes(activity).flatMap { it.texts() }

/** Clicks the node that shows [text] (or the nearest clickable node holding it; [occurrence] counts equal texts), as a tap would. */
fun clickText(activity: Activity, text: String, occurrence: Int = 0) {
    val node = semanticsNodes(activity).filter { text in it.texts() }.getOrNull(occurrence)
        ?: throw AssertionError("no \"$text\" on screen: ${screenTexts(activity)}")
    var n: SemanticsNode? = node
    while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
    val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: throw AssertionError("\"$text\" is not clickable")
    action()
    idle()
}

/** The action [key] of the control beside the text [label]: the nearest one in its row or below it. */
fun <T : Function<Boolean>> controlNear(activity: Activity, label: String, key: SemanticsPropertyKey<AccessibilityAction<T>>): T {
    val nodes = semanticsNodes(activity)
    // Unclipped places, since the screen scrolls: the top and the middle of each node.
    fun SemanticsNode.middle() = positionInRoot.y + size.height / 2f
    val at = nodes.firstOrNull { label in it.texts() } ?: throw AssertionError("no \"$label\" on screen: ${screenTexts(activity)}")
    return nodes.filter { it.config.getOrNull(key) != null && it.middle() >= at.positionInRoot.y }
        .minByOrNull { it.middle() - at.middle() }?.config?.get(key)?.action
        ?: throw AssertionError("no control beside \"$label\"")
}

/**
 * Ends the activity as Android would and runs its last frame. Compose keeps one frame dispatcher for
 * the main thread across tests, and a frame still pending at the end of a test would stall the next one.
 */
fun close(controller: ActivityController<*>) {
    controller.pause().stop().destroy()
    idle()
}

fun savePng(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
