/*
 * Draws a row of pad hints, each a key cap on a rounded surface-variant background followed by its
 * label. It holds no state and only reads the theme, so callers decide when it shows and which
 * hints it lists.
 */
package com.calrelix.bonfire.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A compact row of pad hints (key cap and label); draws nothing unless [show]. */
@Composable
fun CompactNavLegend(show: Boolean, hints: List<NavHint>, modifier: Modifier = Modifier) {
    // Returning before the Row emits nothing at all, so a hidden legend takes no space in its
    // parent's layout.
    if (!show) return
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Hints appear in list order, 12 dp apart; an empty list gives an empty row.
        hints.forEach { hint ->
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    hint.key,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                )
                // The label uses the dimmer onSurfaceVariant colour, so the key cap stands out
                // next to it.
                Text(hint.label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
