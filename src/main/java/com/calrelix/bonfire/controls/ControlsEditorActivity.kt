/*
 * Full-screen Compose editor where the user drags, resizes and hides control elements over a
 * disabled TouchControlsView preview, then saves them through ControlLayoutStore. The state is the
 * layout kind, the previewed game, the in-memory element list and the selected id. Changing the
 * kind reloads the elements and clears the selection through remember keys. Each element gets a
 * hit box placed from its fractional x/y, and drags turn pixel deltas back into fractions. Nothing
 * reaches disk until Save, which writes the current kind and closes.
 */
package com.calrelix.bonfire.controls

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

import com.calrelix.bonfire.data.AppPaths
import com.calrelix.bonfire.data.LauncherPrefs
import com.calrelix.bonfire.ui.theme.DarkSoulsTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.game.TouchControlsView
import com.calrelix.bonfire.ui.theme.BonfireColors
import kotlin.math.roundToInt

class ControlsEditorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppPaths must be initialised before setContent, because composition calls
        // ControlLayoutStore.load, which resolves files through AppPaths.
        AppPaths.init(this)
        val prefs = LauncherPrefs(this)
        setContent {
            DarkSoulsTheme(prefs.themeMode, prefs.darkMode) {
                // onDone finishes the activity, so Save leaves the editor right after writing.
                ControlsEditorContent(prefs) { finish() }
            }
        }
    }
}

@Composable
fun ControlsEditorContent(prefs: LauncherPrefs, onDone: () -> Unit) {
    var layoutKind by remember { mutableStateOf(LayoutKind.GAMEPLAY) }
    // Starts from the saved game preference; toggling it below only changes the preview and
    // background, and it is not written back to prefs here.
    var selectedGame by remember { mutableStateOf(prefs.selectedGame) }
    // Keyed on layoutKind, so switching kind discards unsaved edits and reloads that kind from its
    // file or its defaults.
    var elements: List<ControlElement> by remember(layoutKind) {
        mutableStateOf(ControlLayoutStore.load(layoutKind).elements)
    }
    // Also keyed on layoutKind, so an id selected in one kind does not stay selected in another.
    var selectedId by remember(layoutKind) { mutableStateOf<String?>(null) }
    // Recomputed on each recomposition; it is null when the id is missing from the list, for
    // example after Reset.
    val selected = elements.find { it.id == selectedId }

    val density = LocalDensity.current
    // Rebuilt only when elements or the kind change, and the AndroidView update then hands this
    // new object to the preview.
    val currentLayout = remember(elements, layoutKind) { ControlLayout(elements, layoutKind) }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(if (selectedGame == SoulsGame.DS2) Color(0xFF0A0D12) else BonfireColors.abyss)
    ) {
        // coerceAtLeast(1f) keeps the drag maths below from dividing by zero when the constraints
        // collapse to zero.
        val hostWidth = with(density) { maxWidth.toPx() }.coerceAtLeast(1f)
        val hostHeight = with(density) { maxHeight.toPx() }.coerceAtLeast(1f)

        // factory runs once, while update runs again on recompositions that read changed state, so
        // the pref setters repeat there to keep the view in sync.
        AndroidView(
            factory = { context ->
                TouchControlsView(context).apply {
                    // The overlay boxes drawn after this view sit above it and receive the pointer
                    // gestures.
                    isEnabled = false
                    setStyle(prefs.controlStyle)
                    setBadge(prefs.buttonBadge)
                    setGlobalOpacity(prefs.touchOpacity)
                    setGlobalScale(prefs.touchScale)
                }
            },
            update = { view ->
                view.game = selectedGame
                view.layout = currentLayout
                view.setStyle(prefs.controlStyle)
                view.setBadge(prefs.buttonBadge)
                view.setGlobalOpacity(prefs.touchOpacity)
                view.setGlobalScale(prefs.touchScale)
            },
            modifier = Modifier.fillMaxSize()
        )

        // Each element gets a transparent hit box on top of the preview; the box is tinted or
        // outlined only when it is selected, hidden or a LOOK element.
        elements.forEach { element ->
            val sizePx = with(density) { element.sizeDp.dp.toPx() }
            val isSelected = element.id == selectedId
            val shape = if (element.kind == ElementKind.LOOK) RoundedCornerShape(16.dp) else CircleShape
            // Order matters: hidden is tested first, so a selected hidden element keeps the hidden
            // tint, whereas the border below tests selection first.
            val baseColor = when {
                !element.visible -> Color(0x28FFFFFF)
                element.kind == ElementKind.LOOK -> Color(0x16FFA24A)
                isSelected -> Color(0x24FF9E44)
                else -> Color.Transparent
            }
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .offset {
                        // Centres the box on the fractional position: with x = 0.5, a host width
                        // of 2000 px and sizePx of 100, the left edge lands at 950 px.
                        IntOffset(
                            x = ((element.x * hostWidth) - sizePx / 2f).roundToInt(),
                            y = ((element.y * hostHeight) - sizePx / 2f).roundToInt(),
                        )
                    }
                    .size(element.sizeDp.dp)
                    .background(baseColor, shape)
                    .border(
                        width = if (isSelected) 2.dp else 1.dp,
                        color = when {
                            isSelected -> BonfireColors.ember
                            element.kind == ElementKind.LOOK -> BonfireColors.cinder.copy(alpha = 0.45f)
                            !element.visible -> BonfireColors.ash.copy(alpha = 0.35f)
                            else -> Color.Transparent
                        },
                        shape = shape
                    )
                    .pointerInput(element.id, hostWidth, hostHeight) {
                        detectTapGestures { selectedId = element.id }
                    }
                    .pointerInput(element.id, hostWidth, hostHeight) {
                        // A drag selects the element and adds each pixel delta divided by the host
                        // size: 40 px on a 2000 px width adds 0.02 to x. The clamp of 0.04..0.96
                        // (and 0.06..0.94 for y) is tighter than load's.
                        detectDragGestures(onDragStart = { selectedId = element.id }) { change, dragAmount ->
                            change.consume()
                            // Replacing the whole list through map, instead of mutating it, is
                            // what triggers recomposition and a new currentLayout for the preview.
                            elements = elements.map { current ->
                                if (current.id != element.id) current
                                else current.copy(
                                    x = (current.x + dragAmount.x / hostWidth).coerceIn(0.04f, 0.96f),
                                    y = (current.y + dragAmount.y / hostHeight).coerceIn(0.06f, 0.94f),
                                )
                            }
                        }
                    }
            ) {
                // Only LOOK or hidden elements show text, using the label or, when the label is
                // blank, the id.
                if (element.kind == ElementKind.LOOK || !element.visible) {
                    Text(
                        text = element.label.ifBlank { element.id },
                        color = BonfireColors.ash.copy(alpha = 0.7f),
                        fontSize = 10.sp
                    )
                }
            }
        }

        // Top bar: game switcher, layout kinds and actions
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .background(BonfireColors.stoneDark.copy(alpha = 0.9f))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight pushes the buttons that follow to the right edge.
            Text(
                text = stringResource(R.string.editor_title),
                color = BonfireColors.parchment,
                fontSize = 13.sp,
                modifier = Modifier.weight(1f)
            )
            // Flips between DS1 and DS2; any other value of selectedGame becomes DS1.
            OutlinedButton(onClick = {
                selectedGame = if (selectedGame == SoulsGame.DS1) SoulsGame.DS2 else SoulsGame.DS1
            }) {
                val current = if (selectedGame == SoulsGame.DS1) "DS1" else "DS2"
                Text(
                    text = current,
                    color = if (selectedGame == SoulsGame.DS1) BonfireColors.ember else Color(0xFFB8C4E0),
                    fontSize = 11.sp
                )
            }
            // One button per LayoutKind, with the active one tinted ember; a click changes the
            // remember key and reloads elements.
            LayoutKind.entries.forEach { kind ->
                OutlinedButton(onClick = { layoutKind = kind }) {
                    Text(
                        text = kind.name,
                        color = if (kind == layoutKind) BonfireColors.ember else BonfireColors.ash,
                        fontSize = 11.sp
                    )
                }
            }
            // Replaces only the in-memory list with the defaults; the file is untouched until
            // Save, and ControlLayoutStore.reset is not called.
            OutlinedButton(onClick = {
                elements = SoulsControls.defaultLayout(layoutKind).elements
                selectedId = null
            }) {
                Text(stringResource(R.string.reset), fontSize = 11.sp)
            }
            // Saves only the current kind, stamped with the default version, then closes.
            Button(onClick = {
                ControlLayoutStore.save(ControlLayout(elements, layoutKind))
                onDone()
            }) {
                Text(stringResource(R.string.editor_save), fontSize = 11.sp)
            }
        }

        // Bottom panel: editor for the selected element, or a hint
        if (selected != null) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(BonfireColors.stoneDark.copy(alpha = 0.92f))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = selected.label.ifBlank { selected.id },
                    color = BonfireColors.ember,
                    fontSize = 14.sp
                )
                Text(stringResource(R.string.editor_size), color = BonfireColors.ash, fontSize = 12.sp)
                // Moving the slider replaces the selected element's sizeDp, and the values it sets
                // stay within 32..220 dp.
                Slider(
                    value = selected.sizeDp,
                    onValueChange = { size ->
                        elements = elements.map { current ->
                            if (current.id == selected.id) current.copy(sizeDp = size) else current
                        }
                    },
                    valueRange = 32f..220f,
                    modifier = Modifier.weight(1f)
                )
                Text(stringResource(R.string.editor_visible), color = BonfireColors.ash, fontSize = 12.sp)
                // A hidden element stays in the list and is saved with visible = false.
                Switch(
                    checked = selected.visible,
                    onCheckedChange = { visible ->
                        elements = elements.map { current ->
                            if (current.id == selected.id) current.copy(visible = visible) else current
                        }
                    }
                )
            }
        } else {
            // Shown only when no element is selected.
            Text(
                text = stringResource(R.string.editor_hint),
                color = BonfireColors.ash,
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp)
            )
        }
    }
}
