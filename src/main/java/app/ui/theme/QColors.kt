package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No field has a default, so every palette, including LocalColors's, must list all of them. A new
 * field breaks each constructor call.
 */
data class QColors(
    val tintPrimaryMain: Color,
    val tintPrimaryTop: Color,
    val tintSecondaryMain: Color,
    val tintSecondaryTop: Color,
    val tintQuaternaryMain: Color,
    val backgroundPrimary: Color,
    val backgroundSecondary: Color,
    val backgroundTertiary: Color,
    val onBackgroundPrimary: Color,
    val onBackgroundSecondary: Color,
    val onBackgroundTertiary: Color,
    val onBackgroundQuaternary: Color,
    val onBackgroundQuinary: Color,
    val separatorOpaque: Color,
    val mgpUserSelection: Color,
    val mgpUserResult: Color,
    val tabBarTalveRelTopDefault: Color,
    val systemGrays1: Color,
    val systemGrays3: Color,
    val miniPlayerButtonBackground: Color,
    val miniPlayerButtonBorder: Color,
    val miniPlayerButton: Color,
    val viewMore: Color,
    val headerTitle: Color,
    val searchSection: Color,
    val messageBackground: Color,
    val onMessageBackground: Color,
    val altAppBarBackground: Color,
    val onAltAppBarBackground: Color,

)
