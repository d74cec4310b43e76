/*
 * Holds reusable composable slot lambdas for the achievements screen: a back arrow icon, two fixed
 * "DS1" and "DS2" labels, and three filter labels. Each is a mutable top-level var, so reassigning
 * one changes what every caller renders on its next composition.
 */
package com.calrelix.bonfire.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calrelix.bonfire.R

internal object ComposableSingletonsAchievementsScreen {
    var backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.cfg_back))
    }
    var ds1Label: @Composable () -> Unit = {
        Text("DS1", maxLines = 1)
    }
    var ds2Label: @Composable () -> Unit = {
        Text("DS2", maxLines = 1)
    }
    /**
     * The filter labels read localized text when composed and are clamped to one line, so a long
     * translation is cut off instead of wrapping.
     */
    var filterAllLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ach_filter_all), maxLines = 1)
    }
    var filterUnlockedLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ach_filter_unlocked), maxLines = 1)
    }
    var filterLockedLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ach_filter_locked), maxLines = 1)
    }
}
