/*
 * Building blocks for the settings screens. SectionCard groups rows under an icon and title, and
 * the switch, slider, segmented and dropdown rows each show a value handed in and report a new
 * choice only through their callback, so the caller owns and stores the value. The only state kept
 * here is the dropdown's open flag. StatusLine and Pill show coloured text, and formatBytes turns
 * sizes into short display strings.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.ui.theme.BonfireColors

/** A settings card: icon and title, an optional subtitle, then the content in a spaced column. */
@Composable
fun SectionCard(
    title: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The card takes the full width left after the caller's modifier is applied.
    Card(modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The icon has a null content description; the title beside it carries the
                // meaning.
                Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
                Text(title, style = MaterialTheme.typography.titleMedium)
            }
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Caller content joins the same column, so it gets the 10 dp spacing below the header
            // and between its own children.
            content()
        }
    }
}

/**
 * Label over an optional smaller subtitle; a null sub leaves out the second line.
 */
@Composable
private fun LabelAndSub(label: String, sub: String?, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        if (sub != null) {
            Text(sub, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A switch row; when disabled it still shows the stored value. */
@Composable
fun SettingSwitch(label: String, sub: String? = null, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text all the width the switch does not use, which keeps the switch
        // at the row's end.
        LabelAndSub(label, sub, Modifier.weight(1f))
        // The switch reports the new state through onChange but does not flip itself; it only
        // changes when the caller passes a new checked value.
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}

/** A slider with its label and the value shown through [format]. */
@Composable
fun SettingSlider(label: String, value: Float, range: ClosedFloatingPointRange<Float>, format: (Float) -> String, onChange: (Float) -> Unit) {
    Column {
        Row(Modifier.fillMaxWidth()) {
            // The label takes the remaining width, so the formatted value sits at the row's end.
            Text(label, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
            Text(format(value), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
        }
        Slider(value = value, onValueChange = onChange, valueRange = range)
    }
}

/**
 * One choice out of [options] as a segmented row. A value that is not among the options selects no
 * segment; the values in [disabledValues] cannot be picked.
 */
@Composable
fun <T> SettingSegmented(
    label: String,
    options: List<Pair<T, String>>,
    value: T,
    sub: String? = null,
    disabledValues: Set<T> = emptySet(),
    onChange: (T) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        LabelAndSub(label, sub)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            // Selection uses equals, so with value 2 and options (1, "One") and (2, "Two") the
            // second segment is selected; the index and count give the first and last segments
            // their outer rounded corners.
            options.forEachIndexed { i, (option, text) ->
                SegmentedButton(
                    selected = option == value,
                    onClick = { onChange(option) },
                    shape = SegmentedButtonDefaults.itemShape(i, options.size),
                    enabled = option !in disabledValues,
                ) { Text(text, maxLines = 1) }
            }
        }
    }
}

/** A drop-down choice; a value that is not among the options is shown as it is. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> SettingDropdown(label: String, options: List<Pair<T, String>>, value: T, onChange: (T) -> Unit) {
    // Only the menu's open state is remembered here; the shown value always comes from the caller.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }) {
        // The field is read-only and ignores typing; its text is the label of the first option
        // equal to value, else value.toString(), so an unlisted 7 shows as 7.
        OutlinedTextField(
            value = options.firstOrNull { it.first == value }?.second ?: value.toString(),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an item closes the menu before reporting the choice; a dismiss outside only
            // closes it.
            options.forEach { (option, text) ->
                DropdownMenuItem(text = { Text(text) }, onClick = { expanded = false; onChange(option) })
            }
        }
    }
}

/** Buttons in a row that wraps onto more lines; [centered] centres each line. */
@Composable
fun ButtonRow(modifier: Modifier = Modifier, centered: Boolean = false, content: @Composable FlowRowScope.() -> Unit) {
    // With centered, each wrapped line is centred; otherwise lines start at the start edge. Items
    // and lines keep 8 dp gaps either way.
    FlowRow(
        modifier,
        horizontalArrangement = if (centered) Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally) else Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        content = content,
    )
}

/** A status line: icon and text in the level's colour. */
@Composable
fun StatusLine(text: String, level: Level) {
    // Each level picks an icon and a colour; only INFO takes its colour from the theme, the others
    // use fixed BonfireColors values.
    val (icon, color) = when (level) {
        Level.OK -> Icons.Filled.CheckCircle to BonfireColors.ok
        Level.INFO -> Icons.Filled.Info to MaterialTheme.colorScheme.onSurfaceVariant
        Level.WARN -> Icons.Filled.Warning to BonfireColors.warn
        Level.ERROR -> Icons.Filled.Error to BonfireColors.error
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The 18 dp icon has no description, so the text alone carries the message.
        Icon(icon, null, Modifier.size(18.dp), tint = color)
        Text(text, style = MaterialTheme.typography.bodyMedium, color = color)
    }
}

/** A small rounded badge tinted by [color]. */
@Composable
fun Pill(text: String, color: Color) {
    // The background is the text colour at 15% opacity, and RoundedCornerShape(50) rounds the ends
    // fully into a pill.
    Text(
        text,
        color = color,
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.background(color.copy(alpha = 0.15f), RoundedCornerShape(50)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/** A byte count for display: B, KB, MB or GB (steps of 1024). */
fun formatBytes(bytes: Long): String = when {
    // Thresholds run from largest down, so the first match picks the unit: 1572864 is below 1 GB
    // but reaches 1 MB, giving "1.5 MB". Negative counts fall to the plain bytes case, and
    // String.format uses the default locale, so the decimal mark may be a comma.
    bytes >= 1L shl 30 -> "%.2f GB".format(bytes / (1L shl 30).toDouble())
    bytes >= 1L shl 20 -> "%.1f MB".format(bytes / (1L shl 20).toDouble())
    bytes >= 1L shl 10 -> "%.1f KB".format(bytes / 1024.0)
    else -> "$bytes B"
}
