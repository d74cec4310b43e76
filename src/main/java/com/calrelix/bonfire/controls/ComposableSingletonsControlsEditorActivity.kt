/*
 * Two composable label lambdas held in a singleton, so each is created once and every caller
 * reuses the same instance.
 */
package com.calrelix.bonfire.controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.calrelix.bonfire.R

// Button content for the controls editor's reset and save buttons.
object ComposableSingletonsControlsEditorActivity {
    /**
     * The RowScope receiver lets this lambda fill any content slot typed RowScope.() -> Unit.
     */
    val resetLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reset), fontSize = 11.sp)
    }

    /**
     * Uses the same 11 sp size as resetLabel so the two labels match.
     */
    val saveLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.editor_save), fontSize = 11.sp)
    }
}
