package org.libsdl.app;

import android.view.KeyEvent;

/**
 * Virtual game controller registered with SDL's controller manager under a
 * reserved device id. Axis and button values are fed through
 * SDLControllerManager's native joystick and pad methods.
 */
public final class SoulsPad {

    /**
     * Every call below uses this one id, so at most one such virtual pad is registered at a time.
     */
    public static final int DEVICE_ID = 0x44460002;

    // Axis mask bits 0-5 (0x003F): LEFTX, LEFTY, RIGHTX, RIGHTY, LEFTTRIGGER, RIGHTTRIGGER
    private static final int AXIS_MASK = 0x003F;

    // Button mask bits 0-14 (0x7FFF)
    private static final int BUTTON_MASK = 0x7FFF;

    // android.view.KeyEvent.KEYCODE_* values
    public static final int KEY_UP = KeyEvent.KEYCODE_DPAD_UP;
    public static final int KEY_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    public static final int KEY_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    public static final int KEY_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    public static final int KEY_A = KeyEvent.KEYCODE_BUTTON_A;
    public static final int KEY_B = KeyEvent.KEYCODE_BUTTON_B;
    public static final int KEY_X = KeyEvent.KEYCODE_BUTTON_X;
    public static final int KEY_Y = KeyEvent.KEYCODE_BUTTON_Y;
    public static final int KEY_LB = KeyEvent.KEYCODE_BUTTON_L1;
    public static final int KEY_RB = KeyEvent.KEYCODE_BUTTON_R1;
    public static final int KEY_BACK = KeyEvent.KEYCODE_BUTTON_SELECT;
    public static final int KEY_START = KeyEvent.KEYCODE_BUTTON_START;
    public static final int KEY_L3 = KeyEvent.KEYCODE_BUTTON_THUMBL;
    public static final int KEY_R3 = KeyEvent.KEYCODE_BUTTON_THUMBR;

    /**
     * Nothing is sent to SDL unless this is true. It is changed only inside the synchronized
     * attach and detach.
     */
    private static boolean sAttached = false;

    private SoulsPad() {
    }

    /**
     * Registers the device with SDL and puts its axes at their rest values.
     *
     * @return true if native SDL is ready, false on UnsatisfiedLinkError
     */
    public static synchronized boolean attach() {
        // Repeated attach is a no-op returning true, so the device is registered at most once.
        if (sAttached) return true;
        try {
            // The axis count of 6 must match the six set bits of AXIS_MASK (0x3F = 0b111111).
            // BUTTON_MASK 0x7FFF sets 15 bits.
            SDLControllerManager.nativeAddJoystick(
                DEVICE_ID,
                "Bonfire Touch",
                "souls-touch-pad",
                0x1209, // vendor id
                0xDF05, // product id
                BUTTON_MASK,
                6, // axis count: LEFTX, LEFTY, RIGHTX, RIGHTY, LT, RT
                AXIS_MASK,
                0,      // hats
                true,
                false,
                false,
                false
            );
            // Set only after registration returns, so a link failure during registration leaves it
            // false.
            sAttached = true;
            // Sticks start centred at 0; triggers start at -1 (released).
            for (int i = 0; i < 4; i++) {
                SDLControllerManager.onNativeJoy(DEVICE_ID, i, 0.0f);
            }
            SDLControllerManager.onNativeJoy(DEVICE_ID, 4, -1.0f);
            SDLControllerManager.onNativeJoy(DEVICE_ID, 5, -1.0f);
            return true;
        } catch (UnsatisfiedLinkError e) {
            // If the error came from an onNativeJoy call, sAttached is already true, and later
            // attach calls return true without re-registering.
            return false;
        }
    }

    /**
     * Axis indices: 0 LeftX, 1 LeftY, 2 RightX, 3 RightY, 4 LT, 5 RT.
     */
    public static void axis(int id, float value) {
        // Before attach or after detach, values are dropped and not queued.
        if (!sAttached) return;
        // id and value reach SDL as given. Expected ids are 0-5 from the list above.
        SDLControllerManager.onNativeJoy(DEVICE_ID, id, value);
    }

    /**
     * keyCode — see KEY_* consts; values match KEYCODE_* in
     * android.view.KeyEvent.
     */
    public static void button(int keyCode, boolean down) {
        // Button presses are dropped while detached, the same as axis values.
        if (!sAttached) return;
        if (down) {
            SDLControllerManager.onNativePadDown(DEVICE_ID, keyCode, 0);
        } else {
            SDLControllerManager.onNativePadUp(DEVICE_ID, keyCode, 0);
        }
    }

    /**
     * Unregisters the device from SDL; a missing native library is ignored.
     */
    public static synchronized void detach() {
        if (!sAttached) return;
        try {
            // A missing native library is ignored here, so the flag below is still cleared.
            SDLControllerManager.nativeRemoveJoystick(DEVICE_ID);
        } catch (UnsatisfiedLinkError ignored) {
        }
        // Cleared even if removal threw, so a later attach registers the device again.
        sAttached = false;
    }

    /**
     * Synchronized, so it reads the value under the same lock that attach and detach use to write
     * it.
     */
    public static synchronized boolean isAttached() {
        return sAttached;
    }
}
