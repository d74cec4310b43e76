/*
 * Registers a fake gamepad with Robolectric's InputManager, opens the pad mapper and rebinds the
 * first target by pressing a button. It then reads the JSON file that the mapper saved for that
 * device.
 */
package com.calrelix.bonfire.controls

import android.hardware.input.InputManager
import android.view.InputDevice
import android.view.KeyEvent
import com.calrelix.bonfire.clickText
import com.calrelix.bonfire.close
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.idle
import com.calrelix.bonfire.prepareScreens
import com.calrelix.bonfire.screenTexts
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PadMapperActivityTest {
    @Test
    fun bindingIsSavedForTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        AppPaths.init(app)
        prepareScreens()
        // The file name checked below is built from the vendor and product ids, written as four
        // lowercase hex digits each.
        val pad = InputDevice.Builder().setId(7).setName("Test Pad").setVendorId(0x045e).setProductId(0x028e)
            .setSources(InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK).build()
        // Added before the activity is built, so the device list it shows already contains the
        // pad.
        shadowOf(app.getSystemService(InputManager::class.java)).addInputDevice(pad)
        val controller = Robolectric.buildActivity(PadMapperActivity::class.java).setup()
        val activity = controller.get()
        idle()
        assertTrue("Test Pad" in screenTexts(activity))

        // occurrence defaults to 0, so this taps the first "Trocar" button.
        clickText(activity, "Trocar") // the first target, A
        assertTrue(screenTexts(activity).any { it.startsWith("Pressione um botão") })
        // While the prompt is shown, the next key press becomes the binding.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_X))
        idle()

        // Vendor, product and name are joined with underscores, and the space in "Test Pad"
        // becomes "Test_Pad".
        val saved = JSONObject(File(AppPaths.padsDir, "045e_028e_Test_Pad.json").readText())
        // Bindings are stored under the target's enum name, as "k" followed by the key code.
        // KEYCODE_BUTTON_X is 99, so the value is "k99".
        assertEquals("k${KeyEvent.KEYCODE_BUTTON_X}", saved.getString(PadTarget.A.name))
        close(controller)
    }
}
