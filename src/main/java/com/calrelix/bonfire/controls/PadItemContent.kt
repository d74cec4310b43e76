/*
 * Draws one lazy-list row for a pad target picked from items by index. It reads that target's
 * current source from the activity's mapping. It compares the activity's listeningTarget with the
 * target to choose the card color and button text. The button writes that same field, so the
 * activity holds the state that all rows share.
 */
package com.calrelix.bonfire.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Célula: label à esquerda, mapping atual, botão Definir para entrar em modo escuta
private class PadItemContent(
    private val items: List<PadTarget>,
    private val activity: PadMapperActivity
) : @Composable LazyItemScope.(Int) -> Unit {

    /**
     * The LazyItemScope receiver arrives as scope; index must lie within items or items[index]
     * throws.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val target = items[index]
        // Null when the target has no mapping, which shows as a dash below.
        val source = activity.mapping[target]
        // One field holds the listening target, so only rows equal to it are highlighted.
        val listening = activity.listeningTarget == target

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = if (listening) MaterialTheme.colorScheme.primaryContainer
                else MaterialTheme.colorScheme.surfaceContainer
            )
        ) {
            Row(
                Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) takes the spare width, pushing the mapping text and button to the
                // right.
                Text(target.label, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                Text(
                    text = source?.label ?: "—",
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(12.dp))
                // Pressing another row's button moves listening to that row, replacing the
                // previous target.
                FilledTonalButton(
                    onClick = { activity.listeningTarget = target }
                ) { Text(if (listening) "…" else "Definir") }
            }
        }
    }
}
