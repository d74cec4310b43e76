/*
 * Provides composable slot lambdas for the drivers screen: labels and icon-with-text contents for
 * using the system driver, importing, the open_on_github action, using a driver and downloading
 * one, plus a section header and a delete icon. The RowScope lambdas fill horizontal content
 * slots, the LazyItemScope header is composed as an item of a lazy list, and the unscoped delete
 * icon fits a slot that takes no receiver.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R

internal object ComposableSingletonsDriversScreen {
    var useSystemLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.drivers_use_system))
    }
    var importButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FileOpen, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.drivers_import))
    }
    var installedHeader: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.drivers_installed), style = MaterialTheme.typography.titleMedium)
    }
    /**
     * The 18 dp icon and 4 dp gap make this content more compact than the import content, which
     * uses a default-size icon and a 6 dp gap.
     */
    var openOnGithubContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.OpenInNew, null, Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.open_on_github))
    }
    var useDriverContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.CheckCircle, null)
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.drivers_use))
    }
    var downloadButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Download, null, Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text(stringResource(R.string.drivers_download))
    }
    /**
     * Unlike the other icons here, this one has a content description from R.string.delete,
     * because no text sits beside it to name the action for accessibility.
     */
    var deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.delete))
    }
}
