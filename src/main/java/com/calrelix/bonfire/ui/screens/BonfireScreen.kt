/*
 * Draws the game-selection home screen: two cover art panes, placed side by side or stacked
 * depending on aspect ratio, then a canvas overlay with vignette, seam, pulsing fire glow, a sword
 * and rising embers, then titles, a profile and achievement pill and a bottom menu. BonfireScreen
 * owns all animation state: hop Animatables per cover, selection-driven float animations, and one
 * infinite transition for glow, embers and idle drift. It turns that state into pixel values and
 * hands them to the private composables, which only draw. Device tilt from rememberParallaxTilt is
 * mixed with the drift, and gamepad actions may write the shared focus state that decides which
 * element shows a highlight.
 */
package com.calrelix.bonfire.ui.screens

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.AchievementsCatalog
import com.calrelix.bonfire.data.GameInstallInfo
import com.calrelix.bonfire.data.SoulsGame
import com.calrelix.bonfire.ui.CompactNavLegend
import com.calrelix.bonfire.ui.GamepadAction
import com.calrelix.bonfire.ui.NavHint
import com.calrelix.bonfire.ui.theme.BonfireColors
import com.calrelix.bonfire.ui.theme.bonfireMenuStyle
import com.calrelix.bonfire.ui.theme.bonfireSubtitleStyle
import com.calrelix.bonfire.ui.theme.bonfireTitleStyle
import kotlinx.coroutines.flow.SharedFlow
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Each entry supplies an x position as a fraction of width, a phase offset, a speed, a sideways
 * drift in pixels and a radius in dp, as read in the ember loop below. All x fractions sit within
 * 0.484 to 0.516 of the width, so every ember starts near the horizontal centre where the fire and
 * sword are drawn.
 */
private val EMBERS = listOf(
    EmberSpec(0.49f, 0.15f, 1.0f, -26f, 2.0f),
    EmberSpec(0.5f, 0.55f, 0.8f, -32f, 2.2f),
    EmberSpec(0.51f, 0.35f, 1.15f, -22f, 1.8f),
    EmberSpec(0.484f, 0.72f, 0.68f, -38f, 2.4f),
    EmberSpec(0.506f, 0.08f, 0.9f, -28f, 1.9f),
    EmberSpec(0.516f, 0.86f, 0.75f, -34f, 2.1f),
    EmberSpec(0.495f, 0.44f, 1.05f, -20f, 1.6f),
    EmberSpec(0.503f, 0.64f, 0.85f, -30f, 2.0f),
)

/**
 * Stateless about selection: the caller owns selected and receives changes through onSelect. The
 * screen holds only focus and animation state, and routes clicks and gamepad actions to the
 * callbacks. The selected game drives scale, light, alpha and hop for both covers and their
 * titles. achievements[selected] feeds the profile pill.
 */
@Composable
fun BonfireScreen(
    selected: SoulsGame,
    installs: Map<SoulsGame, GameInstallInfo>,
    achievements: Map<SoulsGame, AchievementsCatalog>,
    gamepadConnected: Boolean,
    gamepadEvents: SharedFlow<GamepadAction>,
    dialogsOpen: Boolean,
    onSelect: (SoulsGame) -> Unit,
    onStart: () -> Unit,
    onProfile: () -> Unit,
    onSettings: () -> Unit,
    onExit: () -> Unit,
) {
    // Kept as a MutableState object, not just a delegated value, so the same state can be handed
    // to the gamepad collector, which changes focus while the composable reads it through the
    // delegate below.
    val focusState = remember { mutableStateOf(BonfireFocus.COVERS) }
    val focus by focusState
    val ds1Selected = selected == SoulsGame.DS1
    val ds2Selected = selected == SoulsGame.DS2
    // The starting value matches the resting pose for the current selection. On first composition
    // the selection effect still runs, so a cover that starts selected plays the hop from -8 up to
    // -18 and back to -8.
    val ds1Hop = remember { Animatable(if (ds1Selected) -8f else 0f) }
    val ds2Hop = remember { Animatable(if (ds2Selected) -8f else 0f) }

    // The selected cover hops up, then settles slightly raised.
    LaunchedEffect(selected) {
        // If selected changes mid-animation, this effect is cancelled and relaunched, and
        // animateTo continues from the Animatable's current value, so the cover never jumps.
        if (selected == SoulsGame.DS1) {
            ds1Hop.animateTo(-18f, tween(95, easing = FastOutSlowInEasing))
            ds1Hop.animateTo(-8f, spring(dampingRatio = 0.5f, stiffness = 1500f))
        } else {
            // For the cover that is not selected this is a no-op at 0, or a short settle from the
            // raised -8 when selection has just moved away.
            ds1Hop.animateTo(0f, tween(160, easing = FastOutSlowInEasing))
        }
    }
    LaunchedEffect(selected) {
        // Mirrors the DS1 effect. The two run as separate effects, so one cover can rise while the
        // other drops at the same time.
        if (selected == SoulsGame.DS2) {
            ds2Hop.animateTo(-18f, tween(95, easing = FastOutSlowInEasing))
            ds2Hop.animateTo(-8f, spring(dampingRatio = 0.5f, stiffness = 1500f))
        } else {
            ds2Hop.animateTo(0f, tween(160, easing = FastOutSlowInEasing))
        }
    }

    // The collector restarts whenever the flow, the selection or dialogsOpen changes, so the
    // dialogsOpen check always sees the current value. Pad actions are ignored entirely while a
    // dialog is open.
    LaunchedEffect(gamepadEvents, selected, dialogsOpen) {
        // focusState is passed as the mutable state itself, so the collector's focus changes reach
        // the highlight checks further down.
        gamepadEvents.collect(GamepadActionCollector(dialogsOpen, onSelect, onProfile, onSettings, onStart, onExit, focusState))
    }

    // The scale never drops below 1.06. Scaling about the centre pushes the art 3% of the pane
    // past each edge, and the tilt translation moves within that margin. The pane's clipToBounds
    // hides the overflow.
    val ds1Scale by animateFloatAsState(
        if (ds1Selected) 1.11f else 1.06f,
        spring(dampingRatio = 1f, stiffness = 400f),
        label = "s1",
    )
    val ds2Scale by animateFloatAsState(
        if (ds2Selected) 1.11f else 1.06f,
        spring(dampingRatio = 1f, stiffness = 400f),
        label = "s2",
    )
    // The light value runs 0 to 1 and feeds HalfArtPane's colour filter and edge fade. A swap
    // fades one cover in while the other fades out over 140 ms.
    val ds1Light by animateFloatAsState(if (ds1Selected) 1f else 0f, tween(140), label = "l1")
    val ds2Light by animateFloatAsState(if (ds2Selected) 1f else 0f, tween(140), label = "l2")
    // Unselected titles stay at 80% opacity rather than vanishing, and fade over 120 ms.
    val ds1Alpha by animateFloatAsState(if (ds1Selected) 1f else 0.8f, tween(120), label = "o1")
    val ds2Alpha by animateFloatAsState(if (ds2Selected) 1f else 0.8f, tween(120), label = "o2")

    // A single infinite transition drives glow, emberTime and drift, so all three advance on the
    // same frame clock.
    val transition = rememberInfiniteTransition()
    // Reverse mode makes glow climb from 0 to 1 over 2.6 s and fall back again, giving the fire a
    // smooth 5.2 s pulse.
    val glow by transition.animateFloat(
        0f,
        1f,
        infiniteRepeatable(tween(2600, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "glow",
    )
    // One unit per 5.2 s, up to 100: every ember speed is a whole number of hundredths, so each
    // ember completes whole cycles and meets its start value when the animation restarts.
    val emberTime by transition.animateFloat(
        0f,
        100f,
        infiniteRepeatable(tween(520_000, easing = LinearEasing), RepeatMode.Restart),
        label = "embers",
    )
    // One full turn in radians every 9 s, used as the angle for the idle sway below.
    val drift by transition.animateFloat(
        0f,
        6.2831855f,
        infiniteRepeatable(tween(9000, easing = LinearEasing), RepeatMode.Restart),
        label = "drift",
    )
    // The sensor-derived offset is roughly in units of g relative to the resting pose. The drift
    // is added to it before clamping.
    val tilt by rememberParallaxTilt()
    val density = LocalDensity.current

    // Device tilt plus a slow idle drift; each layer shifts by its own depth.
    val tiltX = (sin(drift) * 0.14f + tilt.x).coerceIn(-1.15f, 1.15f)
    // The clamp keeps the combined value within ±1.15, which caps background travel at about 23 dp
    // across and 13.8 dp down (20 dp and 12 dp times 1.15).
    val tiltY = (cos(drift * 0.85f) * 0.1f + tilt.y).coerceIn(-1.15f, 1.15f)
    // Depth order: the background moves furthest (20 dp per unit), the fire less (9 dp), and the
    // titles least and in the opposite direction, which produces the parallax.
    val backShiftX = with(density) { 20.dp.toPx() } * tiltX
    val backShiftY = with(density) { 12.dp.toPx() } * tiltY
    val fireShiftX = with(density) { 9.dp.toPx() } * tiltX
    val fireShiftY = with(density) { 5.dp.toPx() } * tiltY
    // The minus sign moves the titles against the art. For example, at tiltX = 0.5 the covers
    // shift +10 dp while the titles shift -3 dp.
    val titleShiftX = with(density) { 6.dp.toPx() } * -tiltX
    val titleShiftY = with(density) { 3.5.dp.toPx() } * -tiltY
    // Hop values are stored in dp and converted here, so the drawing composables receive plain
    // pixels.
    val ds1HopPx = with(density) { ds1Hop.value.dp.toPx() }
    val ds2HopPx = with(density) { ds2Hop.value.dp.toPx() }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(BonfireColors.abyss),
    ) {
        // A square window counts as landscape. compact looks at the shorter side, so it applies to
        // small phones in either orientation.
        val landscape = maxWidth >= maxHeight
        val compact = minOf(maxWidth, maxHeight) < 420.dp

        if (landscape) {
            Row(Modifier.fillMaxSize()) {
                // In landscape the vertical bias is 0, so the crop stays centred. Both panes share
                // one weight, so each takes half the width.
                HalfArtPane(
                    R.drawable.art_ds1,
                    0f,
                    ds1Scale,
                    ds1Light,
                    ds1HopPx,
                    gamepadConnected && focus == BonfireFocus.COVERS && ds1Selected,
                    backShiftX,
                    backShiftY,
                    { onSelect(SoulsGame.DS1) },
                    Modifier.weight(1f).fillMaxHeight(),
                )
                // Each pane receives the same sway values, so both covers move together and only
                // their hop and light differ.
                HalfArtPane(
                    R.drawable.art_ds2,
                    0f,
                    ds2Scale,
                    ds2Light,
                    ds2HopPx,
                    gamepadConnected && focus == BonfireFocus.COVERS && ds2Selected,
                    backShiftX,
                    backShiftY,
                    { onSelect(SoulsGame.DS2) },
                    Modifier.weight(1f).fillMaxHeight(),
                )
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                // Portrait panes use a bias of -0.06, which moves the crop window slightly toward
                // the top of each image when ContentScale.Crop trims height.
                HalfArtPane(
                    R.drawable.art_ds1,
                    -0.06f,
                    ds1Scale,
                    ds1Light,
                    ds1HopPx,
                    gamepadConnected && focus == BonfireFocus.COVERS && ds1Selected,
                    backShiftX,
                    backShiftY,
                    { onSelect(SoulsGame.DS1) },
                    Modifier.weight(1f).fillMaxWidth(),
                )
                HalfArtPane(
                    R.drawable.art_ds2,
                    -0.06f,
                    ds2Scale,
                    ds2Light,
                    ds2HopPx,
                    gamepadConnected && focus == BonfireFocus.COVERS && ds2Selected,
                    backShiftX,
                    backShiftY,
                    { onSelect(SoulsGame.DS2) },
                    Modifier.weight(1f).fillMaxWidth(),
                )
            }
        }

        // Drawn after the panes and before the titles, so vignette, fire and embers cover the art
        // but stay behind the text and buttons.
        Canvas(Modifier.fillMaxSize()) {
            // All sizes below scale with the canvas width w and height h. For example, a 2000×1000
            // px landscape canvas gives cx = 1000.
            val w = size.width
            val h = size.height
            val cx = w * 0.5f

            // Vignette and top/bottom darkening over the covers.
            drawRect(
                Brush.radialGradient(
                    0f to Color.Transparent,
                    0.5f to Color.Transparent,
                    1f to Color.Black.copy(alpha = 0.68f),
                    center = Offset(cx, h * 0.45f),
                    radius = max(w, h) * 0.68f,
                ),
            )
            // Darkens the top 22% up to 34% black and the bottom 44% up to 90% black. The bottom
            // is heavier so the menu text stays readable.
            drawRect(
                Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = 0.34f),
                    0.22f to Color.Transparent,
                    0.56f to Color.Transparent,
                    1f to Color.Black.copy(alpha = 0.9f),
                ),
            )

            // Seam between the two covers.
            if (landscape) {
                // In landscape, a black bar 1.7 seams wide is drawn first and a gradient strip one
                // seam wide goes on top. Both are centred on cx, so a dark rim of 0.35 seam shows
                // on each side of the lit strip.
                val seam = 2.5.dp.toPx()
                drawRect(
                    color = Color.Black,
                    topLeft = Offset(cx - 0.85f * seam, 0f),
                    size = Size(1.7f * seam, h),
                )
                drawRect(
                    brush = Brush.verticalGradient(
                        0f to Color.Black,
                        0.55f to Color(0xFF1A120C),
                        1f to BonfireColors.cinder,
                    ),
                    topLeft = Offset(cx - seam * 0.5f, 0f),
                    size = Size(seam, h),
                )
            } else {
                // In portrait, a single horizontal strip sits on the half-height line between the
                // stacked panes, brightest at its middle.
                val seam = 2.5.dp.toPx()
                drawRect(
                    brush = Brush.horizontalGradient(
                        0f to Color.Black,
                        0.35f to Color(0xFF1A120C),
                        0.5f to BonfireColors.cinder,
                        0.65f to Color(0xFF1A120C),
                        1f to Color.Black,
                    ),
                    topLeft = Offset(0f, h * 0.5f - seam * 0.5f),
                    size = Size(w, seam),
                )
            }

            // Pulsing fire glow.
            val fireIntensity = glow * 0.24f + 0.76f
            // The radius breathes between 0.97 and 1.06 times its base. With landscape w = 2000
            // the base is 460 px, so the radius runs from about 446 to 488 px.
            val fireRadius = (if (landscape) 0.23f else 0.52f) * w * (glow * 0.09f + 0.97f)
            // The centre lies below the canvas bottom, at h plus 14% of the radius, so only the
            // top cap of the glow shows. The fire moves with half of the tilt shift across and 0.4
            // of it down.
            val fireCenter = Offset(
                fireShiftX * 0.5f + cx,
                fireShiftY * 0.4f + (0.14f * fireRadius + h),
            )
            // At the lowest glow, fireIntensity is 0.76, so the core alpha is 0.78 × 0.76 ≈ 0.59.
            // The gradient is fully transparent by 72% of the radius.
            drawCircle(
                brush = Brush.radialGradient(
                    0f to Color(0xFFFF963C).copy(alpha = 0.78f * fireIntensity),
                    0.36f to BonfireColors.flame.copy(alpha = 0.36f * fireIntensity),
                    0.72f to Color(0xFF781E00).copy(alpha = 0f),
                    center = fireCenter,
                    radius = fireRadius,
                ),
                radius = fireRadius,
                center = fireCenter,
                style = Fill,
            )

            // Sword planted in the fire.
            val swordLength = if (landscape) h * 0.2f else 0.13f * h
            // The lower end of the sword sits a fixed 64 dp (landscape) or 74 dp (portrait) above
            // the bottom edge. It moves with half of the fire's vertical shift.
            val swordBase = 0.5f * fireShiftY + (h - (if (landscape) 64 else 74).dp.toPx())
            // swordTip is the upper end. The guard and grip below are measured down from it.
            val swordTip = swordBase - swordLength
            val swordX = 0.4f * fireShiftX + cx
            // The whole sword leans 6 degrees counter-clockwise around its lower end, so the part
            // in the fire stays put while the top tilts.
            rotate(degrees = -6f, pivot = Offset(swordX, swordBase)) {
                // Widths scale with length but stay bounded. With h = 1000 landscape, the length
                // is 200 px, so the blade is 7.2 px wide (inside 3..8) and the edge is 2 px
                // (inside 1..2.5).
                val bladeWidth = (0.036f * swordLength).coerceIn(3f, 8f)
                val edgeWidth = (0.01f * swordLength).coerceIn(1f, 2.5f)
                drawLine(
                    Color(0xFF2B221B),
                    Offset(swordX, swordTip),
                    Offset(swordX, swordBase),
                    bladeWidth,
                    StrokeCap.Round,
                )
                // A thin bright line over the dark blade. Its alpha follows fireIntensity, so the
                // sword's edge pulses with the fire.
                drawLine(
                    Color(0xFFFFB066).copy(alpha = fireIntensity * 0.55f),
                    Offset(swordX, swordTip),
                    Offset(swordX, swordBase),
                    edgeWidth,
                    StrokeCap.Round,
                )
                // The crossguard sits 20% of the length below the upper end and spans 11% of the
                // length on each side. For a 200 px sword that is 40 px down and 44 px wide.
                val guardY = swordLength * 0.2f + swordTip
                val guardHalf = 0.11f * swordLength
                drawLine(
                    Color(0xFF2B221B),
                    Offset(swordX - guardHalf, guardY),
                    Offset(swordX + guardHalf, guardY),
                    bladeWidth,
                    StrokeCap.Round,
                )
                // The grip runs from 4% to 17% of the length below the upper end (8 to 34 px for a
                // 200 px sword), drawn at 65% of the blade width.
                drawLine(
                    Color(0xFF5A4636),
                    Offset(swordX, 0.04f * swordLength + swordTip),
                    Offset(swordX, swordLength * 0.17f + swordTip),
                    bladeWidth * 0.65f,
                    StrokeCap.Round,
                )
            }

            // Embers rising from the fire.
            val emberTravel = h * 0.72f
            // lifeRaw is each ember's position in its cycle, from 0 to 1. For example, emberTime =
            // 0.5, speed 1.0 and phase 0.15 give lifeRaw = 0.65 and life = 0.35, so the ember is
            // past its peak and fading.
            for (ember in EMBERS) {
                val lifeRaw = (emberTime * ember.speed + ember.phaseOffset) % 1f
                // Fades in quickly over the first 12% of the cycle, then fades out linearly. At
                // lifeRaw 0.06 life is 0.5, and at lifeRaw 0.12 it drops from 1.0 to 0.88, so the
                // peak is brief.
                val life = if (lifeRaw < 0.12f) {
                    lifeRaw / 0.12f
                } else {
                    (1f - lifeRaw).coerceIn(0f, 1f)
                }
                // Embers move with 1.1 times the fire's horizontal shift. Their sideways drift
                // grows with lifeRaw and is 1.2 times (landscape) or 0.8 times (portrait) the
                // stored drift.
                val x = 1.1f * fireShiftX +
                    (ember.driftPx * lifeRaw * (if (landscape) 1.2f else 0.8f) + ember.xFraction * w)
                // Each ember starts 32 dp above the bottom and rises 72% of the canvas height over
                // one cycle. It jumps back to the start when lifeRaw wraps, at which point life is
                // 0 and the ember is invisible.
                val y = fireShiftY * 0.9f + (h - 32.dp.toPx() - lifeRaw * emberTravel)
                val radius = ember.radiusDp.dp.toPx()
                // A soft halo 2.8 times the ember radius is drawn at half the core's alpha, then
                // the solid core is drawn on top.
                drawCircle(
                    color = Color(0xFFFF7828).copy(alpha = life * 0.45f),
                    radius = 2.8f * radius,
                    center = Offset(x, y),
                )
                drawCircle(
                    color = BonfireColors.ember.copy(alpha = life * 0.95f),
                    radius = radius,
                    center = Offset(x, y),
                )
            }
        }

        // Compact landscape uses the smallest title size because two titles share the width there.
        // Portrait gives each title the full width.
        val titleFont = when {
            landscape && compact -> 25.sp
            landscape -> 36.sp
            else -> 30.sp
        }
        val subtitleFont = if (compact) 14.sp else 18.sp
        val ds1Install = installs[SoulsGame.DS1]
        val ds2Install = installs[SoulsGame.DS2]
        // One graphicsLayer translation moves the whole title area by the title parallax. Each
        // TitleBlock then adds its own hop offset.
        val titleLayer = Modifier.graphicsLayer {
            translationX = titleShiftX
            translationY = titleShiftY
        }

        if (landscape) {
            Row(
                modifier = titleLayer
                    .fillMaxWidth()
                    .windowInsetsPadding(WindowInsets.safeDrawing)
                    .padding(top = if (compact) 42.dp else 54.dp),
            ) {
                // The status line appears only when an install exists for the game and is marked
                // ready. Otherwise null hides the line and its spacer.
                TitleBlock(
                    stringResource(R.string.bonfire_ds1_title),
                    stringResource(R.string.port_subtitle),
                    if (ds1Install != null && ds1Install.ready) {
                        stringResource(R.string.bonfire_status_ready)
                    } else {
                        null
                    },
                    ds1Selected,
                    ds1Alpha,
                    ds1HopPx * 0.55f,
                    titleFont,
                    subtitleFont,
                    Modifier.weight(1f),
                )
                TitleBlock(
                    stringResource(R.string.bonfire_ds2_title),
                    stringResource(R.string.port_subtitle),
                    if (ds2Install != null && ds2Install.ready) {
                        stringResource(R.string.bonfire_status_ready)
                    } else {
                        null
                    },
                    ds2Selected,
                    ds2Alpha,
                    ds2HopPx * 0.55f,
                    titleFont,
                    subtitleFont,
                    Modifier.weight(1f),
                )
            }
        } else {
            Column(
                modifier = titleLayer
                    .fillMaxSize()
                    .windowInsetsPadding(WindowInsets.safeDrawing),
            ) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    TitleBlock(
                        stringResource(R.string.bonfire_ds1_title),
                        stringResource(R.string.port_subtitle),
                        if (ds1Install != null && ds1Install.ready) {
                            stringResource(R.string.bonfire_status_ready)
                        } else {
                            null
                        },
                        ds1Selected,
                        ds1Alpha,
                        ds1HopPx * 0.45f,
                        titleFont,
                        subtitleFont,
                        Modifier.padding(top = 14.dp),
                    )
                }
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    TitleBlock(
                        stringResource(R.string.bonfire_ds2_title),
                        stringResource(R.string.port_subtitle),
                        if (ds2Install != null && ds2Install.ready) {
                            stringResource(R.string.bonfire_status_ready)
                        } else {
                            null
                        },
                        ds2Selected,
                        ds2Alpha,
                        ds2HopPx * 0.45f,
                        titleFont,
                        subtitleFont,
                        Modifier.padding(top = 14.dp),
                    )
                }
            }
        }

        // The pill shows the achievement counts of the selected game only. It draws focus only
        // while a gamepad is connected, and it shows its "Y" badge whenever one is connected.
        ProfileAchievementButton(
            achievements[selected],
            gamepadConnected && focus == BonfireFocus.PROFILE,
            gamepadConnected,
            onProfile,
            Modifier
                .align(Alignment.TopEnd)
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .padding(
                    top = if (compact) 8.dp else 14.dp,
                    end = if (compact) 10.dp else 16.dp,
                ),
        )

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .padding(start = 16.dp, end = 16.dp, bottom = if (compact) 6.dp else 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A narrower gap in compact layouts keeps the three menu items on one row.
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    if (compact) 22.dp else 44.dp,
                    Alignment.CenterHorizontally,
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only Start is marked primary, which gives it parchment text and a warm shadow
                // while the others use ash text.
                BonfireMenuItem(
                    stringResource(R.string.bonfire_start),
                    true,
                    gamepadConnected && focus == BonfireFocus.START,
                    onStart,
                )
                BonfireMenuItem(
                    stringResource(R.string.bonfire_settings),
                    false,
                    gamepadConnected && focus == BonfireFocus.SETTINGS,
                    onSettings,
                )
                BonfireMenuItem(
                    stringResource(R.string.bonfire_exit),
                    false,
                    gamepadConnected && focus == BonfireFocus.EXIT,
                    onExit,
                )
            }
            // The legend receives gamepadConnected and the list of hints as arguments. The hints
            // pair button labels with localized action names.
            CompactNavLegend(
                gamepadConnected,
                listOf(
                    NavHint("LB/RB", stringResource(R.string.nav_hint_game)),
                    NavHint("\u25c0\u25b6\u25b2\u25bc", stringResource(R.string.nav_hint_move)),
                    NavHint("A", stringResource(R.string.nav_hint_select)),
                    NavHint("Y", stringResource(R.string.nav_hint_achievements)),
                    NavHint("X", stringResource(R.string.nav_hint_settings)),
                ),
                Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * Highlight (gamepad focus) and press are kept separate. A press only recolours the text and
 * shadow. The filled background and ember border appear only when highlighted.
 */
@Composable
private fun BonfireMenuItem(
    label: String,
    primary: Boolean,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val lit = pressed || highlighted
    // Priority order: lit beats primary. A highlighted or pressed secondary item turns the same
    // ember colour as a lit primary one.
    val textColor = when {
        lit -> BonfireColors.emberHover
        primary -> BonfireColors.parchment
        else -> BonfireColors.ash
    }
    val corners = 8.dp
    // The 8 dp corner value also sets the vertical padding, so the pill's rounding matches its
    // inner spacing.
    val pillShape = RoundedCornerShape(corners)
    Box(
        modifier = Modifier
            .clip(pillShape)
            .background(
                if (highlighted) Color(0xB828190E) else Color.Transparent,
                RoundedCornerShape(corners),
            )
            .border(
                width = if (highlighted) 1.25.dp else 0.dp,
                color = if (highlighted) BonfireColors.ember else Color.Transparent,
                shape = RoundedCornerShape(corners),
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = corners),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = textColor,
            maxLines = 1,
            style = bonfireMenuStyle.copy(
                fontSize = 13.5.sp,
                shadow = Shadow(
                    color = if (!lit && !primary) Color.Black else Color(0xAAFF7828),
                    offset = Offset(0f, 2f),
                    blurRadius = if (lit) 16f else 8f,
                ),
            ),
        )
    }
}

/**
 * Visual state comes from two sources: focused (gamepad) and pressed (touch). Both light the
 * border and background, but only focused widens the border and recolours the icon and label.
 */
@Composable
private fun ProfileAchievementButton(
    profileTrophies: AchievementsCatalog?,
    focused: Boolean,
    showGamepadHint: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val active = focused || pressed
    val borderColor = when {
        active -> BonfireColors.ember
        else -> BonfireColors.stoneBorder.copy(alpha = 0.85f)
    }
    val bg = when {
        active -> Color(0xE6261910)
        else -> Color(0xBF120E0B)
    }
    // A 999 dp radius is larger than half the pill's height. Compose limits corner radii to what
    // fits the shape, so the ends come out fully round.
    val pillShape = RoundedCornerShape(999.dp)
    Row(
        modifier = modifier
            .clip(pillShape)
            .background(bg, pillShape)
            .border(
                width = if (focused) 1.5.dp else 1.dp,
                color = borderColor,
                shape = pillShape,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 11.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Person,
            contentDescription = stringResource(R.string.bonfire_profile),
            modifier = Modifier.size(15.dp),
            tint = if (focused) BonfireColors.emberHover else BonfireColors.ember,
        )
        Text(
            text = stringResource(R.string.bonfire_profile),
            style = bonfireMenuStyle.copy(fontSize = 11.sp, letterSpacing = 1.1.sp),
            color = if (focused) BonfireColors.emberHover else BonfireColors.parchment,
            maxLines = 1,
        )
        // The divider, trophy icon and count appear only for a catalog with at least one
        // achievement, so a missing or empty catalog never shows a "0/0".
        if (profileTrophies != null && profileTrophies.totalCount > 0) {
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(11.dp)
                    .background(BonfireColors.stoneBorder),
            )
            Icon(
                imageVector = Icons.Filled.EmojiEvents,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = BonfireColors.ember,
            )
            Text(
                text = "${profileTrophies.unlockedCount}/${profileTrophies.totalCount}",
                color = BonfireColors.warmText,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        // The badge marks the pad button that opens this pill. It is hidden when no gamepad is
        // connected.
        if (showGamepadHint) {
            Box(
                modifier = Modifier
                    .background(
                        Color(0xFF281F18),
                        RoundedCornerShape(4.dp),
                    )
                    .border(0.5.dp, BonfireColors.stoneBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 1.dp),
            ) {
                Text(
                    text = "Y",
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold,
                    color = BonfireColors.emberHover,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Alpha and the hop offset come from the caller, so the block does no animation of its own.
 * emphasized only switches colours, shadow and the status decoration.
 */
@Composable
private fun TitleBlock(
    title: String,
    subtitle: String,
    statusHint: String?,
    emphasized: Boolean,
    alpha: Float,
    parallaxOffsetY: Float,
    titleFont: TextUnit,
    subtitleFont: TextUnit,
    modifier: Modifier = Modifier,
) {
    // graphicsLayer translation moves the block at draw time only, so the hop never changes layout
    // or shifts its neighbours.
    Column(
        modifier = modifier
            .alpha(alpha)
            .graphicsLayer {
                translationY = parallaxOffsetY
            }
            .padding(horizontal = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // maxLines = 1 keeps the title on one line. The 1.05× line height keeps a large title from
        // adding extra vertical space.
        Text(
            text = title,
            style = bonfireTitleStyle.copy(
                fontSize = titleFont,
                shadow = Shadow(
                    color = if (emphasized) {
                        Color(0xCC3B1800)
                    } else {
                        Color.Black
                    },
                    offset = Offset(0f, 4f),
                    blurRadius = if (emphasized) 24f else 16f,
                ),
                lineHeight = titleFont * 1.05f,
            ),
            color = if (emphasized) {
                BonfireColors.emberHover
            } else {
                BonfireColors.parchment
            },
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = subtitle,
            style = bonfireSubtitleStyle.copy(
                fontSize = subtitleFont,
                shadow = Shadow(
                    color = Color.Black,
                    offset = Offset(0f, 2f),
                    blurRadius = 10f,
                ),
            ),
            color = BonfireColors.warmText,
            textAlign = TextAlign.Center,
        )
        if (statusHint != null) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = when {
                    // The selected game's status is framed by a star on both sides, while the
                    // other game's status has only a leading star.
                    emphasized -> "\u2726 $statusHint \u2726" // ✦
                    else -> "\u2726 $statusHint"
                },
                style = bonfireSubtitleStyle.copy(fontSize = 13.sp),
                color = if (emphasized) {
                    BonfireColors.emberHover
                } else {
                    BonfireColors.ash
                },
            )
        }
    }
}

/**
 * Device tilt from the gravity sensor (accelerometer as fallback); stays at zero without one.
 */
@Composable
private fun rememberParallaxTilt(): State<Offset> {
    val context = LocalContext.current
    val tilt = remember { mutableStateOf(Offset.Zero) }
    DisposableEffect(context) {
        // The safe cast and null checks let devices without a sensor service, or without either
        // sensor, leave the tilt at Offset.Zero. An empty onDispose is still needed because
        // DisposableEffect must return one.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val gravity = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
        val tiltSensor = gravity
            ?: sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        if (sensorManager == null || tiltSensor == null) {
            onDispose { }
        } else {
            // The display rotation is read on every event, so the axis mapping follows the screen
            // as it rotates.
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            // These variables belong to this effect run. They reset only when the effect restarts,
            // which happens when context changes.
            var restX: Float? = null
            var restY: Float? = null
            var smoothX = 0f
            var smoothY = 0f
            val listener = object : SensorEventListener {
                override fun onSensorChanged(event: SensorEvent) {
                    @Suppress("DEPRECATION")
                    val rotation = windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
                    val ax = event.values[0]
                    val ay = event.values[1]
                    // Map device axes onto the current screen orientation.
                    val screenX = when (rotation) {
                        Surface.ROTATION_90 -> -ay
                        Surface.ROTATION_180 -> -ax
                        Surface.ROTATION_270 -> ay
                        else -> ax
                    }
                    val screenY = when (rotation) {
                        Surface.ROTATION_90 -> ax
                        Surface.ROTATION_180 -> -ay
                        Surface.ROTATION_270 -> -ax
                        else -> ay
                    }
                    // The first reading is the resting pose; tilt is measured from it.
                    val baseX = restX ?: screenX.also { restX = it }
                    val baseY = restY ?: screenY.also { restY = it }
                    // Exponential smoothing: each event moves 10% of the way toward the new
                    // target. Dividing by standard gravity gives about 1.0 for a full g of change.
                    // For example, a jump of 9.81 on X takes smoothX from 0 to 0.1 on the first
                    // event. The X difference is inverted relative to Y.
                    smoothX += ((baseX - screenX) / SensorManager.GRAVITY_EARTH - smoothX) * 0.1f
                    smoothY += ((screenY - baseY) / SensorManager.GRAVITY_EARTH - smoothY) * 0.1f
                    tilt.value = Offset(smoothX, smoothY)
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
            }
            // SENSOR_DELAY_GAME asks for a rate suited to games. Each event writes a new Offset,
            // which recomposes the screen that reads it.
            sensorManager.registerListener(
                listener,
                tiltSensor,
                SensorManager.SENSOR_DELAY_GAME,
            )
            // Unregistering on dispose stops sensor events when the screen leaves composition or
            // context changes.
            onDispose { sensorManager.unregisterListener(listener) }
        }
    }
    return tilt
}

/**
 * Draws one cover in its own clipped box. The image is scaled, swayed and hopped in a graphics
 * layer, and a colour filter plus overlays show how lit the cover is. The whole box is one click
 * target.
 */
@Composable
private fun HalfArtPane(
    artRes: Int,
    verticalBias: Float,
    paneZoom: Float,
    focusVisual: Float,
    hopPx: Float,
    highlighted: Boolean,
    swayXPx: Float,
    swayYPx: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Desaturate + dim slightly while unfocused so the opposite side recedes.
    val filter = remember(focusVisual) {
        // Saturation runs from 0.84 when unlit to 1.06 when fully lit. Brightness runs from 0.8 to
        // 1.04 in the matrix below.
        val saturation = ColorMatrix().apply {
            setToSaturation(focusVisual * 0.22f + 0.84f)
        }
        val f = 0.24f * focusVisual + 0.8f
        // Scales R, G and B equally and leaves alpha alone. Because the scaling is uniform, the
        // order in which it is combined with the saturation matrix does not change the result.
        val dimMatrix = ColorMatrix(
            floatArrayOf(
                f, 0f, 0f, 0f, 0f,
                0f, f, 0f, 0f, 0f,
                0f, 0f, f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
            ),
        )
        // Remembered per focusVisual value, so the filter is rebuilt on every frame of the 140 ms
        // light animation and then reused once the value settles.
        dimMatrix.timesAssign(saturation)
        ColorFilter.colorMatrix(dimMatrix)
    }
    val interaction = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .clipToBounds()
            .clickable(
                interactionSource = interaction,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(artRes),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = paneZoom
                    scaleY = paneZoom
                    translationX = swayXPx
                    translationY = swayYPx + hopPx
                },
            alignment = BiasAlignment(0f, verticalBias),
            contentScale = ContentScale.Crop,
            colorFilter = filter,
        )

        // Edge + center fade; ember snuffs out as focus leaves.
        if (focusVisual > 0.05f) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0f to BonfireColors.ember.copy(
                                alpha = (if (highlighted) 0.22f else 0.14f) * focusVisual,
                            ),
                            0.12f to Color.Transparent,
                            0.88f to Color.Transparent,
                            1f to BonfireColors.flame.copy(alpha = 0.16f * focusVisual),
                        ),
                    ),
            )
        }

        // The solid border appears only for gamepad focus, not for a touch selection, so touch
        // users never see the frame.
        if (highlighted) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        width = 2.dp,
                        color = BonfireColors.ember.copy(alpha = 0.65f),
                        shape = RectangleShape,
                    ),
            )
        }
    }
}
