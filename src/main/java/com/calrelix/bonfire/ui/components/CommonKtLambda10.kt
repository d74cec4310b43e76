/*
 * Two generic adapters store a choice list, the current selection, a key set and a selection
 * callback. When Compose invokes them with a scope receiver, composer and changed flags, they
 * forward everything unchanged to a content function.
 */
package com.calrelix.bonfire.ui.components

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composer

class CommonKtLambda10<T>(private val items: List<T>, private val selected: T, private val keys: Set<T>, private val onSelect: (T) -> Unit) :
    Function3<SingleChoiceSegmentedButtonRowScope, Composer, Int, Unit> {
    override fun invoke(p1: SingleChoiceSegmentedButtonRowScope, p2: Composer, p3: Int) =
        commonSegmentedRowContent(items, selected, keys, onSelect, p1, p2, p3)
}

/**
 * Takes the same captured values as CommonKtLambda10, but receives a BoxWithConstraintsScope and
 * delegates to commonBoxConstraintsContent.
 */
class CommonKtLambda10T1<T>(private val items: List<T>, private val selected: T, private val keys: Set<T>, private val onSelect: (T) -> Unit) :
    Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) =
        commonBoxConstraintsContent(items, selected, keys, onSelect, p1, p2, p3)
}
