/*
 * Holds ready-made composable lambdas for button labels, dialog texts, a back icon and two short
 * tags, stored as vals in nested objects so each caller reuses one instance instead of building a
 * new lambda. Each lambda looks up its string resource only when it is composed, so the text
 * follows the current locale. The RowScope receivers match button content slots, and the plain
 * lambdas fit slots with no receiver.
 */
package com.calrelix.bonfire.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calrelix.bonfire.R

// Named LauncherComposableSingletons: as ComposableSingletons, its nested LauncherAppKt had the JVM name
// the Compose compiler gives LauncherApp.kt's own singletons class.
object LauncherComposableSingletons {
    // Shared button labels, dialog texts and icons used by the launcher screen
    object LauncherAppKt {

        /**
         * Shows the same ok string as confirmOkLabel, as a separate instance.
         */
        internal val okLabel: @Composable RowScope.() -> Unit = {
            Text(androidx.compose.ui.res.stringResource(R.string.ok))
        }


        /**
         * Shows the same cancel string as importDismissLabel.
         */
        internal val exitDismissLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.cancel))
        }

        /**
         * Has no RowScope receiver, unlike the labels, so it fits slots such as a dialog title.
         */
        internal val exitTitle: @Composable () -> Unit = {
            Text(stringResource(R.string.bonfire_exit_title))
        }

        internal val exitText: @Composable () -> Unit = {
            Text(stringResource(R.string.bonfire_exit_text))
        }

        internal val exitConfirmLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.bonfire_exit))
        }

        internal val importDismissLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.cancel))
        }

        internal val importConfirmLabel: @Composable RowScope.() -> Unit = {
            androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(R.string.bonfire_go_import))
        }

        internal val updateLaterLabel: @Composable RowScope.() -> Unit = {
            androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(R.string.update_later_btn))
        }

        internal val confirmOkLabel: @Composable RowScope.() -> Unit = {
            androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(R.string.ok))
        }

        /**
         * The string serves as the content description. The auto-mirrored arrow flips in
         * right-to-left layouts.
         */
        internal val backIcon: @Composable () -> Unit = {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                stringResource(R.string.cfg_back)
            )
        }

        /**
         * Literal text is not translated; maxLines = 1 keeps it on one line.
         */
        internal val ds2Label: @Composable () -> Unit = {
            androidx.compose.material3.Text("DS2", maxLines = 1)
        }

        internal val ds1Label: @Composable () -> Unit = {
            androidx.compose.material3.Text("DS1", maxLines = 1)
        }

    }
}
