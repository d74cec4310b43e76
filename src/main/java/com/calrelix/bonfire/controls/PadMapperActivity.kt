/*
 * Shows every PadTarget next to its current binding for one connected controller, and turns the
 * next button press or trigger/hat movement into a new binding. Three Compose state fields link
 * the activity's input dispatch to the screen. Tapping a row's button sets listeningTarget, which
 * shows a prompt and disables every row button. The next matching key-down or axis event builds a
 * PadSource, merges it into mapping, saves it through PadMapper and clears listeningTarget. The
 * controller and its mapping are read once in onCreate, from saved data or else from
 * PadMapper.auto.
 */
package com.calrelix.bonfire.controls

import android.os.Bundle
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.ui.components.Level
import com.calrelix.bonfire.ui.components.StatusLine
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme

/**
 * Lets the user bind each [PadTarget] to a controller button or axis
 * by pressing the control they want to map.
 */
class PadMapperActivity : AppCompatActivity() {

    /**
     * The first device from PadMapper.pads(); while null, no input is captured and the screen
     * shows only a warning.
     */
    private var activeDevice by mutableStateOf<InputDevice?>(null)
    /**
     * Current binding per target; a target with no key is shown as a dash. It is always replaced
     * by a new map rather than mutated, so Compose sees each change.
     */
    private var mapping by mutableStateOf<Map<PadTarget, PadSource>>(emptyMap())
    /**
     * Non-null only while waiting for the user to press a control for this target.
     */
    private var listeningTarget by mutableStateOf<PadTarget?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppPaths.init(this)
        refreshPads()
        val prefs = LauncherPrefs(this)
        setContent {
            DarkSoulsTheme(prefs.themeMode, prefs.darkMode) { MapperScreen() }
        }
    }

    private fun refreshPads() {
        // Only the first pad is used even if several are connected.
        activeDevice = PadMapper.pads().firstOrNull()
        // Saved data wins; if load returns null the automatic mapping is used, and with no device
        // the map is empty.
        mapping = activeDevice?.let { PadMapper.load(it) ?: PadMapper.auto(it) } ?: emptyMap()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val target = listeningTarget
        val device = activeDevice
        // Only key-down is captured, so the matching key-up and all events outside listening mode
        // go to normal dispatch.
        if (target != null && device != null && event.action == KeyEvent.ACTION_DOWN) {
            // Back is never bindable: it still reaches normal back handling while listening, and
            // listening stays active.
            if (event.keyCode == KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
            // The plus operator replaces any earlier binding for this target; other targets may
            // still hold the same source.
            val next = mapping + (target to PadSource(event.keyCode))
            mapping = next
            // Each capture is saved at once, so nothing is lost if the screen closes.
            PadMapper.save(device, next)
            listeningTarget = null
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean {
        val target = listeningTarget
        val device = activeDevice
        if (target != null && device != null &&
            ev.action == MotionEvent.ACTION_MOVE
        ) {
            // Only these six axes are checked, in this order, so the first one past the threshold
            // wins. Stick axes are not considered.
            for (axis in intArrayOf(MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER,
                MotionEvent.AXIS_BRAKE, MotionEvent.AXIS_GAS,
                MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y)) {
                val value = ev.getAxisValue(axis)
                // Needs magnitude above 0.6: a trigger at 0.7 binds with sign +1, a hat at -1.0
                // binds with sign -1, and 0.5 is ignored.
                if (value > 0.6f || value < -0.6f) {
                    val direction = if (value > 0) +1 else -1
                    val next = mapping + (target to PadSource(axis = axis, sign = direction))
                    mapping = next
                    PadMapper.save(device, next)
                    listeningTarget = null
                    return true
                }
            }
        }
        // Motion that did not produce a binding continues through normal dispatch.
        return super.dispatchGenericMotionEvent(ev)
    }

    @Composable
    private fun MapperScreen() {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            val device = activeDevice
            Column(
                modifier = Modifier.fillMaxSize().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { finish() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                    Text(stringResource(R.string.mapper_title),
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f))
                    if (device != null) {
                        // Reset deletes saved data and shows the automatic mapping without saving
                        // it, and it cancels any pending capture.
                        OutlinedButton(onClick = {
                            PadMapper.clear(device)
                            mapping = PadMapper.auto(device)
                            listeningTarget = null
                        }) { Text(stringResource(R.string.mapper_reset)) }
                    }
                }
                if (device == null) {
                    StatusLine(stringResource(R.string.mapper_no_pad), Level.WARN)
                } else {
                    Text(device.name, style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.primary)
                    // Prompt shown only while a target is waiting for input.
                    listeningTarget?.let {
                        StatusLine(stringResource(R.string.mapper_press_any, it.label), Level.WARN)
                    }
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // One row per PadTarget entry, in enum order, whether bound or not.
                        items(PadTarget.entries) { target ->
                            val source = mapping[target]
                            // Row buttons are disabled while listening, so only one target can
                            // wait for input at a time.
                            ListItem(
                                headlineContent = { Text(target.label) },
                                supportingContent = {
                                    Text(source?.label ?: "—",
                                        color = if (source != null) MaterialTheme.colorScheme.primary
                                        else MaterialTheme.colorScheme.onSurfaceVariant)
                                },
                                trailingContent = {
                                    OutlinedButton(
                                        onClick = { listeningTarget = target },
                                        enabled = listeningTarget == null,
                                    ) { Text(stringResource(R.string.launcher_audio_change)) }
                                },
                            )
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}
