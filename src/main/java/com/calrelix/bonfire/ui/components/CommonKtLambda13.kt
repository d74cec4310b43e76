/*
 * Three adapters are invoked by Compose with a composer and changed flags. Two of them forward
 * captured values to content functions for a flow row of items and for an icon section. Those two
 * also forward the changed and default flag masks captured at construction. The third builds a
 * FlowRow directly from captured layout parameters and a pill content lambda. That third adapter
 * ignores the flags of the current call.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

class CommonKtLambda13<T>(
    private val label: String,
    private val items: List<T>,
    private val selected: T,
    private val emptyText: String,
    private val onRemove: (T) -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The stored changedFlags and defaultFlags travel alongside p2, so the callee sees both the
     * masks captured when the adapter was built and the flags of this call.
     */
    override fun invoke(p1: Composer, p2: Int) = commonFlowRowContent(
        label, items, selected, emptyText, onRemove, changedFlags, defaultFlags, p1, p2,
    )
}

class CommonKtLambda13T1(
    private val modifier: Modifier,
    private val horizontalArrangement: Arrangement.Horizontal,
    private val verticalArrangement: Arrangement.Vertical,
    private val arrangement: BiasAlignment.Vertical,
    private val itemsPerLine: Int,
    private val maxLines: Int,
    private val pillContent: ComposableLambdaImpl,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Restarts the row with fixed changed flags; the incoming flags are ignored
        val changedFlags = updateChangedFlags(1573249)
        FlowRow(
            modifier,
            horizontalArrangement,
            verticalArrangement,
            arrangement,
            itemsPerLine,
            maxLines,
            pillContent,
            p1,
            changedFlags,
        )
    }
}

class CommonKtLambda13T2(
    private val title: String,
    private val icon: ImageVector,
    private val modifier: Modifier,
    private val subtitle: String,
    private val content: Function3<ColumnScope, Composer, Int, Unit>,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) = commonIconSectionLambda(
        title, icon, modifier, subtitle, content, changedFlags, defaultFlags, p1, p2,
    )
}
