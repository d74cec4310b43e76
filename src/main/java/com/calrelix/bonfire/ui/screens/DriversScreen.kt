/*
 * Shows the graphics-driver screen as one lazy list built from LauncherViewModel state: a device
 * card, then, only for Adreno, Xclipse or Mali GPUs, an active-driver card, the installed drivers
 * and the downloadable releases. The composables only read vm properties and call vm methods
 * (refreshDrivers, loadDriverReleases, importDriver, activateDriver, deleteDriver, downloadDriver)
 * from effects or clicks, and the next recomposition shows the new state. InstalledDriverCard and
 * ReleaseCard keep no state of their own and pass clicks back through callbacks. Releases load
 * only once driverSources is non-empty. The download section is hidden on Xclipse when the API
 * level is below RADV_MIN_API.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.drivers.DriverAsset
import com.calrelix.bonfire.drivers.DriverRelease
import com.calrelix.bonfire.drivers.DriverRepository
import com.calrelix.bonfire.drivers.InstalledDriver
import com.calrelix.bonfire.drivers.TurnipSupport
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.components.Level
import com.calrelix.bonfire.ui.components.ButtonRow
import com.calrelix.bonfire.ui.components.Pill
import com.calrelix.bonfire.ui.components.SectionCard
import com.calrelix.bonfire.ui.components.SettingSegmented
import com.calrelix.bonfire.ui.components.StatusLine
import com.calrelix.bonfire.ui.components.formatBytes
import com.calrelix.bonfire.ui.theme.BonfireColors

/**
 * Graphics drivers (Adreno/Turnip): model detection, the installed list with deletion,
 * activation and download of any release from any source.
 */
@Composable
fun DriversScreen(vm: LauncherViewModel) {
    val context = LocalContext.current
    // The picker returns null when the user cancels, so only a chosen Uri reaches importDriver,
    // together with the composition's context.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri -> if (uri != null) vm.importDriver(context, uri) }
    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.refreshDrivers() }
    // The release list is fetched once the source list is there
    LaunchedEffect(vm.driverSources) {
        // The effect is keyed on driverSources, so it runs again when that list changes. The guard
        // skips the fetch while the list is still empty, when releases are already held, or while
        // a load is in flight. For example, an empty source list first does nothing, and a later
        // list of three sources loads the releases for vm.driverSource.
        if (vm.driverSources.isNotEmpty() && vm.driverReleases.isEmpty() && !vm.driverReleasesLoading) {
            vm.loadDriverReleases(vm.driverSource)
        }
    }
    // True only on an Xclipse GPU running below RADV_MIN_API. It removes just the download
    // section; import and the installed list stay.
    val xclipseLockedTo12L = vm.isXclipse && Build.VERSION.SDK_INT < DriverRepository.RADV_MIN_API
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            SectionCard(stringResource(R.string.drivers_device), Icons.Filled.PhoneAndroid) {
                Text(vm.socName, style = MaterialTheme.typography.bodyLarge)
                if (vm.gpuName.isNotEmpty()) Text(vm.gpuName, style = MaterialTheme.typography.bodyMedium)
                val gpu = vm.turnipGpu
                // An adreno value of 0 hides the model and generation line.
                if (gpu.adreno != 0) {
                    Text(stringResource(R.string.drivers_gpu_line, gpu.adreno, gpu.gen),
                        style = MaterialTheme.typography.bodyMedium)
                }
                if (vm.isAdreno) {
                    // Any level other than STABLE or EXPERIMENTAL falls to the unsupported text.
                    // Both of those cases show as WARN, and only STABLE shows as OK.
                    val (text, level) = when (gpu.level) {
                        TurnipSupport.Level.STABLE ->
                            R.string.drivers_turnip_stable to Level.OK
                        TurnipSupport.Level.EXPERIMENTAL ->
                            R.string.drivers_turnip_experimental to Level.WARN
                        else ->
                            R.string.drivers_turnip_unsupported to Level.WARN
                    }
                    // gpu.builds fills the format argument of whichever string was chosen above.
                    StatusLine(stringResource(text, gpu.builds), level)
                    // The automatic debug-option line is shown only when tuDebug holds text.
                    if (gpu.tuDebug.isNotEmpty())
                        StatusLine(
                            stringResource(R.string.drivers_turnip_auto, gpu.tuDebug),
                            Level.INFO,
                        )
                } else if (vm.isXclipse) {
                    StatusLine(stringResource(R.string.drivers_xclipse_warning), Level.WARN)
                } else if (vm.isMali) {
                    StatusLine(stringResource(R.string.drivers_mali_warning), Level.INFO)
                } else {
                    StatusLine(stringResource(R.string.drivers_not_adreno), Level.INFO)
                }
            }
        }

        // The same three GPU flags as the device card's branches gate everything below. Other GPUs
        // see only the device card.
        if (vm.isAdreno || vm.isXclipse || vm.isMali) {
            item {
                SectionCard(stringResource(R.string.drivers_active_title), Icons.Filled.Memory) {
                    // A null activeDriver means the system driver is in use. Otherwise it holds a
                    // directory name, which is matched against each installed driver's dir.name
                    // below.
                    val active = vm.activeDriver
                    Text(
                        if (active == null) stringResource(R.string.driver_current_system)
                        else stringResource(R.string.driver_current, active),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                    ButtonRow {
                        // Disabled when the system driver is already in use, since there is
                        // nothing to switch back from.
                        OutlinedButton(
                            onClick = { vm.useSystemDriver() },
                            enabled = active != null,
                        ) { Text(stringResource(R.string.drivers_use_system)) }
                        FilledTonalButton(
                            onClick = {
                                importLauncher.launch(arrayOf("application/zip", "application/octet-stream", "*/*"))
                            },
                            enabled = vm.busy == null,
                        ) {
                            Icon(Icons.Filled.Folder, null)
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(R.string.drivers_import))
                        }
                    }
                    Text(
                        stringResource(R.string.drivers_restart_note),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            // The heading and the cards are emitted together, so an empty list leaves no orphan
            // heading.
            if (vm.installedDrivers.isNotEmpty()) {
                item {
                    Text(
                        stringResource(R.string.drivers_installed),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                // Lazy keys must be unique, so each installed driver needs a distinct directory
                // name. The same name decides which card is marked in use.
                items(vm.installedDrivers, key = { it.dir.name }) { d ->
                    InstalledDriverCard(
                        driver = d,
                        inUse = d.dir.name == vm.activeDriver,
                        onUse = { vm.activateDriver(d) },
                        onDelete = { vm.deleteDriver(d) },
                    )
                }
            }

            // The releases are rendered as items inside this same condition, so they disappear
            // along with the download card.
            if (!xclipseLockedTo12L && vm.driverSources.isNotEmpty()) {
                item {
                    SectionCard(
                        stringResource(R.string.drivers_download_title),
                        Icons.Filled.CloudDownload,
                        subtitle = stringResource(R.string.drivers_download_sub),
                    ) {
                        // A pick is handed straight to loadDriverReleases. The selected value is
                        // read back from vm.driverSource, so the control moves only if the view
                        // model updates that property.
                        SettingSegmented(
                            label = stringResource(R.string.drivers_source),
                            options = vm.driverSources.map { it to it.short },
                            value = vm.driverSource,
                            onChange = { vm.loadDriverReleases(it) },
                        )
                        Text(vm.driverSource.label, style = MaterialTheme.typography.bodySmall)
                        // Opens the source's pageUrl through ACTION_VIEW, so any app that handles
                        // the link can show it.
                        TextButton(
                            onClick = {
                                context.startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse(vm.driverSource.pageUrl)))
                            },
                        ) {
                            Text(stringResource(R.string.open_on_github))
                        }

                        // Loading takes precedence over error, and error over the empty message,
                        // so only one of the three states shows at a time.
                        if (vm.driverReleasesLoading) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(8.dp))
                                Text(stringResource(R.string.loading))
                            }
                        } else if (vm.driverReleasesError) {
                            StatusLine(stringResource(R.string.drivers_load_error), Level.ERROR)
                        } else if (vm.driverReleases.isEmpty()) {
                            Text(stringResource(R.string.drivers_none_found))
                        }
                    }
                }

                // The key joins the source owner and the tag, for example "owner/tag". This keeps
                // equal tag names from different sources distinct.
                items(vm.driverReleases,
                    key = { it.source.owner + "/" + it.tag }) { rel ->
                    ReleaseCard(rel,
                        enabled = vm.busy == null,
                        onDownload = { vm.downloadDriver(it) })
                }
            }
        }
    }
}

/**
 * One row for an installed driver. The in-use card gets the primary container colour and a pill
 * instead of the use button. Delete is offered in both states, and the caller decides what
 * deletion means.
 */
@Composable
private fun InstalledDriverCard(
    driver: InstalledDriver,
    inUse: Boolean,
    onUse: () -> Unit,
    onDelete: () -> Unit,
) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (inUse) MaterialTheme.colorScheme.primaryContainer
                else MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(driver.name, style = MaterialTheme.typography.titleSmall)
                // listOfNotNull drops a blank version or author, and the library name is always
                // kept. For example, version "24.1", a blank author and a library named "a.so"
                // give "24.1 · a.so".
                val meta = listOfNotNull(
                    driver.version.ifBlank { null },
                    driver.author.ifBlank { null },
                    driver.library.name,
                ).joinToString(" · ")
                Text(meta, style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                if (inUse) {
                    Pill(stringResource(R.string.drivers_in_use), BonfireColors.ok)
                }
            }
            // Hidden for the driver already in use, because activating it again would change
            // nothing.
            if (!inUse) {
                TextButton(onClick = onUse) { Text(stringResource(R.string.drivers_use)) }
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Filled.Delete, stringResource(R.string.delete))
            }
        }
    }
}

/**
 * One card per release: a title and date header, then one download row per asset. A release with
 * no assets shows only the header.
 */
@Composable
private fun ReleaseCard(
    release: DriverRelease,
    enabled: Boolean,
    onDownload: (DriverAsset) -> Unit,
) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The weight lets a long title take the free width and wrap, while the date stays
                // at the right edge.
                Text(release.title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Text(release.date, style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            release.assets.forEach { asset ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(asset.name, style = MaterialTheme.typography.bodySmall)
                        // A size of 0 or less hides the size line instead of printing zero bytes.
                        if (asset.size > 0)
                            Text(formatBytes(asset.size), style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The same enabled flag, taken from vm.busy by the caller, governs every asset
                    // button. The clicked asset itself is what goes to onDownload.
                    FilledTonalButton(onClick = { onDownload(asset) }, enabled = enabled) {
                        Icon(Icons.Filled.CloudDownload, null)
                        Spacer(Modifier.width(6.dp))
                        Text(stringResource(R.string.drivers_download))
                    }
                }
            }
        }
    }
}
