/*
 * Stand-in for SDL's Java side (org.libsdl.app.SDLActivity). SDL and the native game are not rebuilt
 * here: this class loads no native library and starts no SDL thread. Its onCreate builds mLayout, sets it
 * as the content view and records (log + public static fields) what real SDL would start.
 */
package org.libsdl.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Arrays;

public class SDLActivity extends Activity {
    private static final String TAG = "SDL";

    protected static ViewGroup mLayout;

    /** What the last onCreate would have started: libraries in load order, main object, arguments. */
    public static String[] startedLibraries;
    public static String startedMainSharedObject;
    public static String[] startedArguments;

    public String[] getLibraries() {
        return new String[] { "SDL3", "main" };
    }

    public String getMainSharedObject() {
        return getApplicationInfo().nativeLibraryDir + "/libmain.so";
    }

    public String[] getArguments() {
        return new String[0];
    }

    /** Called by SDL when the game asks for an orientation; the stand-in has no game to ask. */
    public void setOrientationBis(int w, int h, boolean resizable, String hint) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startedLibraries = getLibraries();
        startedMainSharedObject = getMainSharedObject();
        startedArguments = getArguments();
        Log.i(TAG, "would load " + Arrays.toString(startedLibraries) + ", run SDL_main of "
                + startedMainSharedObject + " with " + Arrays.toString(startedArguments));
        mLayout = new RelativeLayout(this);
        // Black where SDL's surface would show the game.
        mLayout.setBackgroundColor(Color.BLACK);
        setContentView(mLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /** Pad keys go to the controller manager, as SDL hands them to the game; the rest to Activity. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.isGamepadButton(event.getKeyCode())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                SDLControllerManager.onNativePadDown(event.getDeviceId(), event.getKeyCode(), event.getScanCode());
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                SDLControllerManager.onNativePadUp(event.getDeviceId(), event.getKeyCode(), event.getScanCode());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
