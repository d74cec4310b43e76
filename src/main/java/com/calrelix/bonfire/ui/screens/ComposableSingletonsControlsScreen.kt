/*
 * Supplies composable slot lambdas for the controls screen: icon-and-text contents for the edit,
 * reset and mapper actions, plain labels for a reset confirmation, and a controller legend. The
 * RowScope lambdas fill slots that lay out children horizontally, the ColumnScope legend stacks
 * its rows inside the caller's column, and the unscoped lambdas fill title and text slots. Text
 * comes from string resources at composition time, so it follows the current locale.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R

internal object ComposableSingletonsControlsScreen {
    /**
     * The icon has no content description because the text beside it already names the action; the
     * 6 dp spacer keeps the two apart.
     */
    var editButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Edit, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.settings_touch_edit))
    }
    var resetButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.RestartAlt, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.reset))
    }

    // Controller legend: one row per button group with its action, separated by dividers.
    var legendCardContent: @Composable ColumnScope.() -> Unit = {
        val list = listOf(
            "RB / RT" to stringResource(R.string.ctl_legend_rb_rt),
            "LB / LT" to stringResource(R.string.ctl_legend_lb_lt),
            "B" to stringResource(R.string.ctl_legend_b),
            "A / X / Y" to stringResource(R.string.ctl_legend_axy),
            "R3" to stringResource(R.string.ctl_legend_r3),
            "D-Pad" to stringResource(R.string.ctl_legend_dpad),
            "Start / Back" to stringResource(R.string.ctl_legend_start_back)
        )
        list.forEachIndexed { index, (button, action) ->
            Row(Modifier.fillMaxWidth()) {
                // Button names are literal strings rather than resources, so they are the same in
                // every locale; the fixed 104 dp width puts every action at the same horizontal
                // position.
                Text(
                    button,
                    Modifier.width(104.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge
                )
                // weight(1f) gives the action whatever width is left after the 104 dp name column,
                // so a long description wraps inside the row instead of pushing it wider.
                Text(action, Modifier.weight(1.0f), style = MaterialTheme.typography.bodySmall)
            }
            // Dividers go only between rows: with seven entries lastIndex is 6, so indices 0 to 5
            // each add one, giving six dividers and none after the last row.
            if (index < list.lastIndex) {
                HorizontalDivider()
            }
        }
    }
    var mapperButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.SportsEsports, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.mapper_open))
    }
    var resetConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reset))
    }
    var cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    var resetDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.settings_touch_reset_title))
    }
    var resetDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.settings_touch_reset_text))
    }
}
