/*
 * Builds the controls settings page as one scrolling column of three cards: the touch overlay, the
 * physical pad and a legend card. Each setting control shows a value read from the view model and
 * passes edits straight to the matching view-model method. The two pad settings instead go through
 * updateConfig, which receives a copy of the game config. The buttons start the layout editor or
 * the pad mapper activities. The reset button only raises a local flag, and the dialog at the end
 * asks before ControlLayoutStore.resetAll runs.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.controls.ControlLayoutStore
import com.calrelix.bonfire.controls.ControlsEditorActivity
import com.calrelix.bonfire.controls.PadMapperActivity
import com.calrelix.bonfire.data.ButtonBadge
import com.calrelix.bonfire.data.ControlStyle
import com.calrelix.bonfire.data.Directional
import com.calrelix.bonfire.data.TouchMode
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.components.ButtonRow
import com.calrelix.bonfire.ui.components.SectionCard
import com.calrelix.bonfire.ui.components.SettingDropdown
import com.calrelix.bonfire.ui.components.SettingSegmented
import com.calrelix.bonfire.ui.components.SettingSlider
import com.calrelix.bonfire.ui.components.SettingSwitch
import kotlin.math.roundToInt

/** Settings — touch overlay, physical pad, layout editor, pad mapper and the controller legend. */
@Composable
fun ControlsScreen(vm: LauncherViewModel) {
    // Taken during composition and captured by the click lambdas below, which start activities
    // from it.
    val context = LocalContext.current
    // Plain remember, so an open reset dialog is forgotten if the activity is recreated.
    var showReset by remember { mutableStateOf(false) }
    // Formats a fraction as a whole percent: 0.35 becomes "35%" and a scale of 1.6 becomes "160%".
    val percent = { v: Float -> "${(v * 100).roundToInt()}%" }
    // Uses the default locale, so the decimal separator follows the device: 1.5 shows as "1.5x" in
    // English or "1,5x" in Portuguese.
    val times = { v: Float -> "%.1fx".format(v) }

    // The scroll comes before the padding, so the 16 dp margin scrolls along with the cards.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Every control in this card edits the on-screen touch overlay through one view-model
        // method each.
        SectionCard(
            title = stringResource(R.string.settings_touch),
            icon = Icons.Filled.TouchApp,
            subtitle = stringResource(R.string.settings_touch_sub),
        ) {
            // Each option pairs a stored enum value with its label, and the control selects the
            // pair whose value equals vm.touchMode.
            SettingSegmented(
                label = stringResource(R.string.ingame_hint_touch_mode),
                options = listOf(
                    TouchMode.AUTO to stringResource(R.string.touch_mode_auto),
                    TouchMode.ON to stringResource(R.string.touch_mode_on),
                    TouchMode.OFF to stringResource(R.string.touch_mode_off),
                ),
                value = vm.touchMode,
                sub = stringResource(R.string.settings_touch_mode_sub),
                onChange = vm::applyTouchMode,
            )
            SettingSegmented(
                label = stringResource(R.string.ingame_directional),
                options = listOf(
                    Directional.STICK to stringResource(R.string.directional_stick),
                    Directional.DPAD to stringResource(R.string.directional_dpad),
                ),
                value = vm.directional,
                sub = stringResource(R.string.settings_directional_sub),
                onChange = vm::applyDirectional,
            )
            // The three brand labels are literal strings, so they stay the same in every language.
            SettingDropdown(
                label = stringResource(R.string.settings_touch_style),
                options = listOf(
                    ControlStyle.SOULS to stringResource(R.string.ctl_style_souls),
                    ControlStyle.MINIMAL to stringResource(R.string.ctl_style_minimal),
                    ControlStyle.XBOX to "Xbox",
                    ControlStyle.PLAYSTATION to "PlayStation",
                    ControlStyle.NINTENDO to "Nintendo",
                ),
                value = vm.controlStyle,
                onChange = vm::applyControlStyle,
            )
            SettingDropdown(
                label = stringResource(R.string.ingame_badge),
                options = listOf(
                    ButtonBadge.XBOX to "Xbox",
                    ButtonBadge.PLAYSTATION to "PlayStation",
                    ButtonBadge.NINTENDO to "Nintendo",
                    ButtonBadge.NONE to stringResource(R.string.badge_none),
                ),
                value = vm.buttonBadge,
                onChange = vm::applyButtonBadge,
            )
            // The lower bound of 0.1 keeps the overlay from being set fully transparent, so the
            // slider shows 10% to 100%.
            SettingSlider(stringResource(R.string.settings_touch_opacity), vm.touchOpacity, 0.1f..1f, percent, vm::applyTouchOpacity)
            // Shown as 50% to 160% through the same percent formatter.
            SettingSlider(stringResource(R.string.settings_touch_scale), vm.touchScale, 0.5f..1.6f, percent, vm::applyTouchScale)
            // The options are keyed by a Boolean: true selects delta camera mode and false selects
            // stick camera mode.
            SettingSegmented(
                label = stringResource(R.string.settings_camera_mode),
                options = listOf(
                    true to stringResource(R.string.camera_mode_delta),
                    false to stringResource(R.string.camera_mode_stick),
                ),
                value = vm.touchCameraDelta,
                sub = stringResource(R.string.settings_camera_mode_sub),
                onChange = vm::applyTouchCameraDelta,
            )
            // Shown as a multiplier, from "0.3x" to "2.5x".
            SettingSlider(
                stringResource(R.string.settings_camera_sens), vm.touchCameraSensitivity, 0.3f..2.5f, times,
                vm::applyTouchCameraSensitivity,
            )
            SettingSwitch(stringResource(R.string.settings_touch_haptics), stringResource(R.string.ingame_hint_haptics), vm.touchHaptics, onChange = vm::applyTouchHaptics)
            SettingSwitch(stringResource(R.string.settings_auto_switch), stringResource(R.string.settings_auto_switch_sub), vm.touchAutoSwitch, onChange = vm::applyTouchAutoSwitch)
            SettingSwitch(stringResource(R.string.settings_pause_menus), stringResource(R.string.settings_pause_menus_sub), vm.pauseOnMenus, onChange = vm::applyPauseOnMenus)
            SettingSwitch(
                stringResource(R.string.settings_hide_overlay_buttons), stringResource(R.string.settings_hide_overlay_buttons_sub),
                vm.hideOverlayButtons, onChange = vm::applyHideOverlayButtons,
            )
            // Edit opens the editor as a separate activity. Reset changes nothing at once and only
            // opens the confirmation dialog.
            ButtonRow {
                Button(
                    onClick = { context.startActivity(Intent(context, ControlsEditorActivity::class.java)) },
                    content = ComposableSingletonsControlsScreen.editButtonContent,
                )
                OutlinedButton(onClick = { showReset = true }, content = ComposableSingletonsControlsScreen.resetButtonContent)
            }
        }

        // Deadzone and vibration belong to the selected game's config (TOML), not to the prefs.
        SectionCard(title = stringResource(R.string.settings_physical_pad), icon = Icons.Filled.SportsEsports) {
            // The config holds a Double and the slider holds a Float, so the value is converted in
            // both directions. copy changes only the deadzone, for a range of 0% to 50%.
            SettingSlider(stringResource(R.string.settings_deadzone), vm.config.deadzone.toFloat(), 0f..0.5f, percent) { v ->
                vm.updateConfig { it.copy(deadzone = v.toDouble()) }
            }
            // Like the deadzone, this writes through updateConfig, so the change lands in the game
            // config and not in the launcher preferences.
            SettingSwitch(stringResource(R.string.settings_rumble), stringResource(R.string.ingame_hint_vibration), vm.config.vibration) { v ->
                vm.updateConfig { it.copy(vibration = v) }
            }
            // The mapper runs as its own activity, the same way as the layout editor.
            ButtonRow {
                OutlinedButton(
                    onClick = { context.startActivity(Intent(context, PadMapperActivity::class.java)) },
                    content = ComposableSingletonsControlsScreen.mapperButtonContent,
                )
            }
        }

        // The legend content is called with this ColumnScope, so its rows use the 8 dp spacing of
        // the column.
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ComposableSingletonsControlsScreen.legendCardContent(this)
            }
        }
    }

    // Placed outside the scrolling Column, so the dialog's position does not depend on the scroll.
    // It shows as long as showReset is true.
    if (showReset) {
        // Confirm resets all control layouts and then closes the dialog. Cancel and a tap outside
        // only close it.
        AlertDialog(
            onDismissRequest = { showReset = false },
            confirmButton = {
                TextButton(onClick = {
                    ControlLayoutStore.resetAll()
                    showReset = false
                }, content = ComposableSingletonsControlsScreen.resetConfirmLabel)
            },
            dismissButton = { TextButton(onClick = { showReset = false }, content = ComposableSingletonsControlsScreen.cancelLabel) },
            title = ComposableSingletonsControlsScreen.resetDialogTitle,
            text = ComposableSingletonsControlsScreen.resetDialogText,
        )
    }
}
