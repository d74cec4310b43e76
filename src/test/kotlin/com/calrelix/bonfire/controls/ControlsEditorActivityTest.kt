/*
 * Drags the first stick in the controls editor with synthetic touch events and checks that Save
 * writes the moved position to the layout file. The steps run in order: set up paths and screens,
 * launch the editor, read the stick's stored position, turn it into window pixels, drag it, save,
 * then reload the layout from disk.
 */
package com.calrelix.bonfire.controls

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Portuguese resources make the save button read "Salvar", and the 800×400 dp landscape size gives
 * the editor a wide host view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "pt-rBR-w800dp-h400dp-land")
class ControlsEditorActivityTest {
    @Test
    fun draggedElementIsSavedToItsLayoutFile() {
        AppPaths.init(RuntimeEnvironment.getApplication())
        prepareScreens()
        val controller = Robolectric.buildActivity(ControlsEditorActivity::class.java).setup()
        val activity = controller.get()
        idle()
        // Element x and y are multiplied by the host size below, so they are fractions of the host
        // view.
        val before = ControlLayoutStore.load(LayoutKind.GAMEPLAY).elements.first { it.kind == ElementKind.STICK }
        val host: View = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val origin = IntArray(2).also { host.getLocationInWindow(it) }
        // For example, x = 0.2 on a 1000 px wide host lands 200 px from the host's left edge, plus
        // the host's offset in the window.
        val x = origin[0] + before.x * host.width
        val y = origin[1] + before.y * host.height
        val down = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves of 16 px, 16 ms apart, end 160 px to the right. The UP event follows at down +
        // 176 ms.
        for (step in 1..10) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 16L * step, MotionEvent.ACTION_MOVE, x + 16f * step, y, 0))
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x + 160f, y, 0))
        idle()
        clickText(activity, "Salvar")

        assertTrue(AppPaths.controlsFile.isFile)
        val after = ControlLayoutStore.load(LayoutKind.GAMEPLAY).elements.first { it.id == before.id }
        // The stick must move right by more than 5% of the host width, and y must stay within
        // 0.001 because the drag was horizontal.
        assertTrue("moved from ${before.x} to ${after.x}", after.x > before.x + 0.05f)
        assertEquals(before.y, after.y, 0.001f)
        // Saving also finishes the editor.
        assertTrue(activity.isFinishing)
        close(controller)
    }
}
