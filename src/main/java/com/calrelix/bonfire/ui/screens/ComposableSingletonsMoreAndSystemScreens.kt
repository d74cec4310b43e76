/*
 * Holds fixed button and text content for the more and system screens, each kept once as a
 * composable lambda that callers pass into a content slot. Most are RowScope lambdas that lay out
 * an icon, a spacer and a label side by side, and one is a ColumnScope lambda for body text.
 * Labels are read from string resources during composition, so they follow the device locale. The
 * link and SDK names are literal strings instead. The lambdas keep no state, so any number of
 * callers can reuse them in any order.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calrelix.bonfire.R

internal object ComposableSingletonsMoreAndSystemScreens {
  /**
   * The icon has no content description because the label beside it already names the action, and
   * the 6 dp spacer separates the two.
   */
  val exportSavesContent: @Composable
  RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Download, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = stringResource(id = R.string.saves_export))
  }

  val importSavesContent: @Composable
  RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Restore, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = stringResource(id = R.string.saves_import))
  }

  val exportLogsContent: @Composable
  RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Download, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = stringResource(id = R.string.export_logs))
  }

  val saveLogsContent: @Composable
  RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Save, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = stringResource(id = R.string.save_logs))
  }

  val changeSoundContent: @Composable
  RowScope.() -> Unit = @Composable {
    // A 15 dp icon, a 5 dp gap and 12 sp text make this a more compact row than the other icon
    // rows.
    Icon(imageVector = Icons.Filled.FolderOpen, contentDescription = null, modifier = Modifier.size(15.dp))
    Spacer(modifier = Modifier.width(5.dp))
    Text(text = stringResource(id = R.string.launcher_audio_change), fontSize = 12.sp)
  }

  /**
   * Shows the same string as exportLogsContent, but without an icon.
   */
  val debugExportLogsLabel: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.export_logs))
  }

  /**
   * As a ColumnScope lambda, this fits only column-style slots, unlike the row lambdas here.
   */
  val captureText: @Composable
  ColumnScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.debug_capture_text), style = MaterialTheme.typography.bodySmall)
  }

  val githubContent: @Composable
  RowScope.() -> Unit = @Composable {
    Icon(imageVector = Icons.Filled.Code, contentDescription = null)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "GitHub")
  }

  /**
   * Brand names are literal text, so they read the same in every locale.
   */
  val discordLabel: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "Discord")
  }

  val youtubeLabel: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "YouTube")
  }

  val aboutExportLogsLabel: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = stringResource(id = R.string.export_logs))
  }

  val rexglueLabel: @Composable
  RowScope.() -> Unit = @Composable {
    Text(text = "ReXGlue SDK")
  }
}
