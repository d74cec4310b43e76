package com.calrelix.bonfire.controls

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme

class ControlsEditorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPaths.init(this)
        val prefs = LauncherPrefs(this)
        setContent {
            DarkSoulsTheme(prefs.themeMode, prefs.darkMode) {
                // The editor's close callback finishes this activity, so leaving the editor
                // returns to the previous screen.
                ControlsEditorContent(prefs) { finish() }
            }
        }
    }
}
