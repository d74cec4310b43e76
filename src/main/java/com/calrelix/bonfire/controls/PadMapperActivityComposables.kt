/*
 * Compose content lambdas shared by the pad mapper screen: the reset button's text and a back
 * arrow icon, both using localised strings.
 */
package com.calrelix.bonfire.controls

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.calrelix.bonfire.R

/**
 * Typed as RowScope content so it can be passed as a button's content slot.
 */
internal val resetButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.mapper_reset)) }

internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
