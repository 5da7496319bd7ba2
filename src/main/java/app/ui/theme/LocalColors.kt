/*
 * Supplies the default palette through a static composition local, so any composable can read one
 * QColors instance without it being passed down; the lambda builds this palette only when no
 * provider above the reader has set one.
 */
package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static rather than dynamic: providing a different palette recomposes everything under the
 * provider instead of tracking each reader, which suits values that rarely change.
 */
val LocalColors = staticCompositionLocalOf {
        // Several roles share a value: tintPrimaryMain and miniPlayerButtonBackground are both
        // 0xFFDC3C96, and tintSecondaryMain, searchSection and messageBackground all use
        // 0xFF1E64C8. Editing one leaves the others as they are.
        QColors(
            tintPrimaryMain = Color(0xFFDC3C96),
            tintPrimaryTop = Color.White,
            tintSecondaryMain = Color(0xFF1E64C8),
            tintSecondaryTop = Color.White,
            tintQuaternaryMain = Color(0xFF094C59),
            backgroundPrimary = Color.White,
            backgroundSecondary = Color.White,
            backgroundTertiary = Color(0xFFF2F2F2),
            onBackgroundPrimary = Color(0xFF4E4E4E),
            onBackgroundSecondary = Color(0xFF525252),
            onBackgroundTertiary = Color(0xFFADADAD),
            onBackgroundQuaternary = Color.White,
            onBackgroundQuinary = Color.White,
            separatorOpaque = Color(0xFFE5E5EA),
            mgpUserSelection = Color(0xFF0082DC),
            mgpUserResult = Color(0xFF14A08C),
            tabBarTalveRelTopDefault = Color.White,
            systemGrays1 = Color(0xFF8E8E93),
            systemGrays3 = Color(0xFFC7C7CC),
            miniPlayerButtonBackground = Color(0xFFDC3C96),
            miniPlayerButtonBorder = Color.Black,
            miniPlayerButton = Color.White,
            viewMore = Color.White,
            headerTitle = Color.White,
            searchSection = Color(0xFF1E64C8),
            messageBackground = Color(0xFF1E64C8),
            onMessageBackground = Color.White,
            altAppBarBackground = Color.White,
            onAltAppBarBackground = Color(0xFF4E4E4E),
        )
    }
