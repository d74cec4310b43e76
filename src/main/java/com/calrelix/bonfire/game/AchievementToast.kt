/*
 * Shows a sliding banner for an unlocked achievement in Jetpack Compose, driven only by the
 * nullable achievement the caller passes in. A one-slot array, remembered across recompositions,
 * keeps the latest non-null value, so when the caller clears the parameter the AnimatedVisibility
 * exit still draws the old content. The icon is found through Achievements.iconFileFor and decoded
 * from disk, and both steps are memoized with remember keys so recomposition does not repeat file
 * work. The description row and score pill appear only for non-blank or positive fields, and a
 * blank label falls back to the id.
 */
package com.calrelix.bonfire.game

import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.Achievements
import com.calrelix.bonfire.data.SoulsGame

/**
 * Achievement unlock toast, shown while [achievement] is non-null.
 *  - Rounded panel, `surfaceContainerHigh` at 0.96 alpha with a primary outline
 *  - Icon square on a translucent `primaryContainer` background, trophy icon as fallback
 *  - Upper-cased header caption in bold label style with extra letter-spacing
 *  - Label, optional description and a gamerscore pill in primary tone
 *
 * Slides in from above with a fade and slides back up with a fade on exit.
 */
@Composable
fun AchievementToastBanner(
    achievement: NativeGameState.UnlockedAchievement?,
    game: SoulsGame,
    modifier: Modifier = Modifier,
) {
    // Keeps the last non-null achievement, so the exit animation still has something to slide out.
    val last = remember { arrayOfNulls<NativeGameState.UnlockedAchievement>(1) }
    // Writing into a plain array slot does not trigger recomposition; it only retains the value. A
    // null input leaves the previous entry in place, so the banner can animate out still showing
    // the last achievement.
    if (achievement != null) last[0] = achievement
    // Stays null only until the first achievement arrives; after that it always holds the most
    // recent one.
    val displayed = last[0]
    // Visibility follows the raw parameter, not displayed. The offset lambdas receive the banner
    // height in pixels, so a 60 px banner enters from -96 px and leaves toward -88 px. Exit runs
    // faster than entry (260 ms slide and 220 ms fade, against 320 ms and 260 ms).
    AnimatedVisibility(
        visible = achievement != null,
        modifier = modifier,
        enter = slideInVertically(
                initialOffsetY = { -it - 36 },
                animationSpec = tween(durationMillis = 320, easing = FastOutSlowInEasing),
            ) +
            fadeIn(tween(durationMillis = 260)),
        exit = slideOutVertically(
                targetOffsetY = { -it - 28 },
                animationSpec = tween(durationMillis = 260, easing = FastOutSlowInEasing),
            ) +
            fadeOut(tween(durationMillis = 220)),
    ) {
        // Smart-casts displayed for the body; it can be null only if no achievement was ever
        // passed, when visible is false as well.
        if (displayed != null) {
            val scheme = MaterialTheme.colorScheme
            // Resolve the icon file once per (game, imageId), then decode it once per path.
            // Falls back to a themed icon when there is no file or decoding fails.
            val iconFile = remember(game, displayed.imageId) {
                // Changing either the game or the imageId re-runs the lookup; otherwise the cached
                // result is reused across recompositions.
                Achievements.iconFileFor(game, displayed.imageId)
            }
            // Keyed on the path string, so a new File object with the same path reuses the decoded
            // bitmap. A null file gives a null bitmap. decodeFile returns null for undecodable
            // data, and runCatching turns any thrown exception into null as well.
            val iconBitmap: ImageBitmap? = remember(iconFile?.absolutePath) {
                iconFile?.let { file ->
                    runCatching { BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap() }.getOrNull()
                }
            }
            val shape = RoundedCornerShape(14.dp)
            // The width is held between 250 and 370 dp, so short text does not shrink the panel
            // and long text is ellipsized rather than widening it.
            Surface(
                shape = shape,
                color = scheme.surfaceContainerHigh.copy(alpha = 0.96f),
                shadowElevation = 10.dp,
                border = BorderStroke(width = 1.dp, color = scheme.primary.copy(alpha = 0.65f)),
                modifier = Modifier.widthIn(min = 250.dp, max = 370.dp),
            ) {
                // The gradient runs from 16% primary at the left edge to transparent at the right.
                // It is applied before the padding, so it fills the whole panel and not just the
                // content area.
                Row(
                    modifier = Modifier
                        .background(
                            Brush.horizontalGradient(
                                listOf(
                                    scheme.primary.copy(alpha = 0.16f),
                                    Color.Transparent,
                                ),
                            ),
                        )
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Icon square on a translucent primaryContainer background
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(scheme.primaryContainer.copy(alpha = 0.72f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (iconBitmap != null) {
                            // Crop fills the 40 dp square and trims any non-square image, and the
                            // label doubles as the accessibility description.
                            Image(
                                bitmap = iconBitmap,
                                contentDescription = displayed.label,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // A null contentDescription marks the fallback trophy as decorative,
                            // since the label text already names the achievement.
                            Icon(
                                imageVector = Icons.Filled.EmojiEvents,
                                contentDescription = null,
                                modifier = Modifier.size(22.dp),
                                tint = scheme.primary,
                            )
                        }
                    }
                    // Weight 1 gives the text column whatever width remains after the icon and the
                    // pill, so long text ellipsizes instead of pushing the pill off the panel.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Kotlin's uppercase() is locale-invariant, so the header casing does not
                        // change with the device language.
                        Text(
                            text = stringResource(R.string.ach_toast_header).uppercase(),
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontSize = 9.5.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.1.sp,
                            ),
                            color = scheme.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // A blank label is replaced by the id, so an achievement with id 12 and no
                        // label shows "#12".
                        Text(
                            text = displayed.label.ifBlank { "#" + displayed.id },
                            style = MaterialTheme.typography.titleSmall.copy(fontSize = 13.5.sp),
                            color = scheme.onSurface,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // When the description is blank the row is left out entirely, and the
                        // column shrinks to the header and title lines.
                        if (displayed.description.isNotBlank()) {
                            Text(
                                text = displayed.description,
                                style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp),
                                color = scheme.onSurfaceVariant,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    // Gamerscore pill in primary tone.
                    if (displayed.gamerscore > 0) {
                        // The pill appears only when gamerscore is positive. A 999 dp radius is
                        // clamped to half the pill height, which gives fully rounded capsule ends.
                        Surface(
                            shape = RoundedCornerShape(999.dp),
                            color = scheme.primary.copy(alpha = 0.18f),
                            border = BorderStroke(0.75.dp, scheme.primary.copy(alpha = 0.45f)),
                        ) {
                            // String concatenation turns a gamerscore of 50 into "+50G".
                            Text(
                                text = "+" + displayed.gamerscore + "G",
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold,
                                ),
                                color = scheme.primary,
                                modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
