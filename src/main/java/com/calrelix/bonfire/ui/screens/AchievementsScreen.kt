/*
 * Shows one game's achievements from the view model's catalog, keeping the chosen game, the lock
 * filter and the secret switch as state local to this screen. Pad events are collected in a
 * launched effect by a collector that receives those same three states, so pad input and the
 * on-screen chips change the same values. Each recomposition looks up the catalog for the current
 * game, filters its items and renders the header, progress line, chips, list and hint legend.
 * AchievementRow draws one entry and hides locked secrets unless the switch is on.
 */
package com.calrelix.bonfire.ui.screens

import android.graphics.BitmapFactory
import android.text.format.DateFormat
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AchievementItem
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.CompactNavLegend
import com.calrelix.bonfire.ui.LauncherViewModel
import com.calrelix.bonfire.ui.NavHint

/**
 * Per-game achievement list with progress and unlock times. The shown game is local to this screen
 * (it does not change the selected game); L1/R1, X, Y and B act as the chips, the filter, the secret
 * switch and the back button.
 */
@Composable
fun AchievementsScreen(vm: LauncherViewModel, initialGame: SoulsGame, onBack: () -> Unit) {
    // remember has no keys, so initialGame is read only once; a later different initialGame does
    // not reset the shown game.
    val game = remember { mutableStateOf(initialGame) }
    val filter = remember { mutableStateOf(AchFilter.ALL) }
    val revealSecrets = remember { mutableStateOf(false) }
    // Keyed on the flow, the collection starts once, is cancelled when the screen leaves
    // composition, and restarts only if vm.gamepadEvents returns a different flow.
    LaunchedEffect(vm.gamepadEvents) {
        vm.gamepadEvents.collect(AchievementsScreenCollector(onBack, game, filter, revealSecrets))
    }
    // A game with no entry in the map gives null, which the body treats like a game not yet
    // imported.
    val catalog = vm.achievements[game.value]
    // Filtering runs again on each recomposition; with no catalog the list is empty.
    val items = catalog?.items.orEmpty().filter {
        when (filter.value) {
            AchFilter.ALL -> true
            AchFilter.UNLOCKED -> it.unlocked
            AchFilter.LOCKED -> !it.unlocked
        }
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            IconButton(onClick = onBack, content = ComposableSingletonsAchievementsScreen.backIcon)
            Text(stringResource(R.string.ach_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            FilterChip(game.value == SoulsGame.DS1, { game.value = SoulsGame.DS1 }, ComposableSingletonsAchievementsScreen.ds1Label)
            FilterChip(game.value == SoulsGame.DS2, { game.value = SoulsGame.DS2 }, ComposableSingletonsAchievementsScreen.ds2Label)
        }
        // Progress shows only for an imported catalog: the formatted unlocked and total counts,
        // then earned and total score, e.g. " · 150/1000G".
        if (catalog != null && catalog.gameImported) {
            Text(
                stringResource(R.string.ach_progress_fmt, catalog.unlockedCount, catalog.totalCount) +
                    " · ${catalog.earnedScore}/${catalog.totalScore}G",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(vertical = 6.dp),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            FilterChip(filter.value == AchFilter.ALL, { filter.value = AchFilter.ALL }, ComposableSingletonsAchievementsScreen.filterAllLabel)
            FilterChip(filter.value == AchFilter.UNLOCKED, { filter.value = AchFilter.UNLOCKED }, ComposableSingletonsAchievementsScreen.filterUnlockedLabel)
            FilterChip(filter.value == AchFilter.LOCKED, { filter.value = AchFilter.LOCKED }, ComposableSingletonsAchievementsScreen.filterLockedLabel)
            // This chip toggles instead of picking one value, so a second tap hides secrets again.
            FilterChip(revealSecrets.value, { revealSecrets.value = !revealSecrets.value }, { Text(stringResource(R.string.ach_hint_secrets)) })
        }
        Box(Modifier.weight(1f).fillMaxWidth().padding(top = 8.dp)) {
            when {
                // Order matters: the not-imported message wins, so an unimported game never
                // reports that the filter matched nothing.
                catalog == null || !catalog.gameImported -> Text(stringResource(R.string.ach_not_imported), Modifier.align(Alignment.Center))
                items.isEmpty() -> Text(stringResource(R.string.ach_empty_filter), Modifier.align(Alignment.Center))
                else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Items are keyed by id so each row keeps its remembered icon when the filter
                    // changes; ids must be unique within the list, or LazyColumn throws.
                    items(items, key = { it.id }) { AchievementRow(it, revealSecrets.value) }
                }
            }
        }
        // The legend shows only in gamepad mode and lists this screen's pad shortcuts.
        CompactNavLegend(
            vm.gamepadMode,
            listOf(
                NavHint("LB/RB", stringResource(R.string.nav_hint_game)),
                NavHint("X", stringResource(R.string.ach_hint_filter)),
                NavHint("Y", stringResource(R.string.ach_hint_secrets)),
                NavHint("B", stringResource(R.string.cfg_back)),
            ),
            Modifier.padding(top = 4.dp),
        )
    }
}

/** One achievement: icon, title, description (or its locked text), score and unlock time. */
@Composable
fun AchievementRow(item: AchievementItem, revealSecrets: Boolean) {
    // A locked secret stays hidden until secrets are revealed.
    val hidden = item.secret && !item.unlocked && !revealSecrets
    // Keyed on the file, the bitmap is decoded once and again only when the file changes; no file,
    // a failed decode or a thrown exception all give null, which selects the vector icon.
    val icon = remember(item.iconFile) {
        item.iconFile?.let { runCatching { BitmapFactory.decodeFile(it.absolutePath)?.asImageBitmap() }.getOrNull() }
    }
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
                // A hidden secret never shows its real icon; a locked entry that is not hidden
                // shows its icon at 40% opacity.
                if (icon != null && !hidden) {
                    Image(icon, item.label, Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                        alpha = if (item.unlocked) 1f else 0.4f)
                } else {
                    // Fallback when there is no bitmap or the entry is hidden: a trophy when
                    // unlocked, otherwise a lock.
                    Icon(if (item.unlocked) Icons.Filled.EmojiEvents else Icons.Filled.Lock, null, tint = MaterialTheme.colorScheme.primary)
                }
            }
            Column(Modifier.weight(1f)) {
                Text(if (hidden) stringResource(R.string.ach_secret_title) else item.label, style = MaterialTheme.typography.titleSmall)
                Text(
                    when {
                        hidden -> stringResource(R.string.ach_secret_desc)
                        item.unlocked || item.unachieved.isBlank() -> item.description
                        else -> item.unachieved
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A time of 0 or less counts as unknown, so no unlock line is shown.
                if (item.unlocked && item.unlockedAtEpochMs > 0) {
                    // Date and time follow the device's locale and its 12/24-hour setting through
                    // android.text.format.DateFormat.
                    val time = DateFormat.getMediumDateFormat(context).format(item.unlockedAtEpochMs) + " " +
                        DateFormat.getTimeFormat(context).format(item.unlockedAtEpochMs)
                    Text(stringResource(R.string.ach_unlocked_at, time), style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary)
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("${item.gamerscore}G", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
                // The secret badge shows for every secret, unlocked or not, and the score shows
                // even while the entry is hidden.
                if (item.secret) Text(stringResource(R.string.ach_secret_badge), style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
