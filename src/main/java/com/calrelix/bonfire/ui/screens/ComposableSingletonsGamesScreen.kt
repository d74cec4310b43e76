/*
 * Groups composable slot lambdas for the games screen: icon-with-text contents for importing an
 * ISO, a folder and DS2 DLC, verifying and clearing files, the ptbr import and clear actions, and
 * plain labels for a delete confirmation. Every RowScope content lambda with an icon has the same
 * shape: a decorative icon, a 6 dp spacer and a localized label. Changing that layout therefore
 * means editing each one. The unscoped clearConfirmText fits a slot that takes no receiver.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FileOpen
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R

internal object ComposableSingletonsGamesScreen {
    var importIsoContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Album, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_import_iso))
    }
    var importFolderContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FolderOpen, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_import_folder))
    }
    /**
     * FileOpen is reused by the ptbr zip import, and FolderOpen by both folder imports, so the
     * icons alone do not tell these actions apart; only the text does.
     */
    var importDs2DlcContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FileOpen, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_import_ds2_dlc))
    }
    var verifyContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Verified, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_verify))
    }
    var clearFilesContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Delete, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_clear_files))
    }
    var ptbrImportZipContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FileOpen, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_ptbr_import_zip))
    }
    var ptbrImportFolderContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.FolderOpen, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_ptbr_import_folder))
    }
    var ptbrClearContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Delete, null)
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.games_ptbr_clear))
    }
    /**
     * deleteLabel and cancelLabel are text only; their RowScope receivers let them fill the same
     * horizontal content slots as the icon-and-text lambdas above.
     */
    var deleteLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }
    var cancelLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    var clearConfirmText: @Composable () -> Unit = {
        Text(stringResource(R.string.games_clear_confirm_text))
    }
}
