/*
 * Chooses a Material 3 colour scheme from two settings and wraps the content in MaterialTheme. It
 * also defines the bundled fonts and the text styles that screens use directly. The dark or light
 * choice is made first: LIGHT and DARK are fixed, and any other value follows the device. The
 * scheme comes next: wallpaper colours for MATERIAL_YOU on API 31 and above, and otherwise the
 * fixed Bonfire dark or light scheme.
 */
package com.calrelix.bonfire.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.sp
import com.calrelix.bonfire.R
import com.calrelix.bonfire.data.DarkMode
import com.calrelix.bonfire.data.ThemeMode

/**
 * Cinzel has a single regular face. Cormorant has both regular and italic, so the italic subtitle
 * style draws with a real italic face.
 */
private val Cinzel = FontFamily(Font(R.font.cinzel_regular))
private val Cormorant = FontFamily(
    Font(R.font.cormorant_garamond_regular),
    Font(R.font.cormorant_garamond_italic, style = FontStyle.Italic),
)

/** Game titles on the home screen and the About header. */
val bonfireTitleStyle = TextStyle(fontFamily = Cinzel, fontSize = 34.sp, letterSpacing = 2.sp)

/** Lines under the titles. */
val bonfireSubtitleStyle = TextStyle(fontFamily = Cormorant, fontStyle = FontStyle.Italic, fontSize = 17.sp)

/** Home menu items. */
val bonfireMenuStyle = TextStyle(fontFamily = Cinzel, fontSize = 14.sp, letterSpacing = 1.5.sp)

/**
 * Roles not listed here keep the defaults of darkColorScheme.
 */
private val BonfireDark = darkColorScheme(
    primary = BonfireColors.ember, onPrimary = BonfireColors.abyss,
    primaryContainer = BonfireColors.deepCinder, onPrimaryContainer = BonfireColors.emberHover,
    secondary = BonfireColors.flame, tertiary = BonfireColors.cinder,
    background = BonfireColors.abyss, onBackground = BonfireColors.parchment,
    surface = BonfireColors.stoneDark, onSurface = BonfireColors.parchment,
    surfaceVariant = BonfireColors.stoneHigh, onSurfaceVariant = BonfireColors.ash,
    surfaceContainer = BonfireColors.stoneCard, surfaceContainerHigh = BonfireColors.stoneHigh,
    outline = BonfireColors.stoneBorder, outlineVariant = BonfireColors.stoneBorder,
    error = BonfireColors.error,
)

/**
 * Sets fewer roles than the dark scheme, so surfaceVariant, outline and the surface containers
 * keep the light defaults. Background and surface are both parchment.
 */
private val BonfireLight = lightColorScheme(
    primary = BonfireColors.cinder, onPrimary = BonfireColors.parchment,
    primaryContainer = BonfireColors.emberHover, onPrimaryContainer = BonfireColors.deepCinder,
    secondary = BonfireColors.flame, tertiary = BonfireColors.ember,
    background = BonfireColors.parchment, onBackground = BonfireColors.abyss,
    surface = BonfireColors.parchment, onSurface = BonfireColors.stoneDark,
    error = BonfireColors.error,
)

/**
 * Launcher theme: the Bonfire palette, or the wallpaper colours for MATERIAL_YOU on Android 12+
 * (below that the Bonfire palette stays); dark or light per [darkMode], SYSTEM following the device.
 */
@Composable
fun DarkSoulsTheme(themeMode: ThemeMode, darkMode: DarkMode, content: @Composable () -> Unit) {
    // The else branch covers SYSTEM and any other DarkMode value, and it reads the device setting.
    val dark = when (darkMode) {
        DarkMode.LIGHT -> false
        DarkMode.DARK -> true
        else -> isSystemInDarkTheme()
    }
    // Read on every path, so a theme change only recolours and keeps the content's state.
    val context = LocalContext.current
    // The MATERIAL_YOU check comes first, so on API 31 or later it overrides both Bonfire schemes.
    // On older versions the check fails and the Bonfire scheme for the dark flag is used.
    val scheme = when {
        themeMode == ThemeMode.MATERIAL_YOU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> BonfireDark
        else -> BonfireLight
    }
    // Only the colour scheme is replaced, and typography and shapes stay at the Material defaults.
    MaterialTheme(colorScheme = scheme, content = content)
}
