/*
 * Holds the app palette as raw role colors, plus read-only aliases that map the names screens use
 * onto those roles. Each alias is a getter computed on every read from a constructor property, so
 * copy() with a new raw color changes every alias pointing at it. Aliases are not constructor
 * parameters, so they take no part in equals, hashCode or copy.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * All 29 constructor properties are required with no defaults, so every construction, including
 * the default in LocalColors, must supply each one.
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
{
    // The names the screens read for the palette's roles.
    val primary: Color get() = tintPrimaryMain
    val onPrimary: Color get() = tintPrimaryTop
    val accent: Color get() = tintSecondaryMain
    val onAccent: Color get() = tintSecondaryTop
    val background: Color get() = backgroundPrimary
    val onBackground: Color get() = onBackgroundPrimary
    val surface: Color get() = backgroundSecondary
    /**
     * Surface reads backgroundSecondary but its content reads onBackgroundPrimary; in the default
     * palette both backgrounds are white, so this pairing looks the same as
     * background/onBackground until those diverge.
     */
    val onSurface: Color get() = onBackgroundPrimary
    val onSurfaceVariant: Color get() = onBackgroundSecondary
    /**
     * foreground through toolbarIcon, except secondaryText and subtitleText, all resolve to
     * onBackgroundPrimary, so changing that one color recolors every one of them.
     */
    val foreground: Color get() = onBackgroundPrimary
    val text: Color get() = onBackgroundPrimary
    val textPrimary: Color get() = onBackgroundPrimary
    val primaryText: Color get() = onBackgroundPrimary
    val titleText: Color get() = onBackgroundPrimary
    val cardText: Color get() = onBackgroundPrimary
    val secondaryText: Color get() = onBackgroundSecondary
    val subtitleText: Color get() = onBackgroundSecondary
    val icon: Color get() = onBackgroundPrimary
    val iconTint: Color get() = onBackgroundPrimary
    val toolbarIcon: Color get() = onBackgroundPrimary
    val divider: Color get() = separatorOpaque
    val outline: Color get() = separatorOpaque
    /**
     * The tertiary background, 0xFFF2F2F2 by default, backs tracks, sections, cards and labels
     * alike.
     */
    val track: Color get() = backgroundTertiary
    val progressTrack: Color get() = backgroundTertiary
    val sectionBackground: Color get() = backgroundTertiary
    val cardBackground: Color get() = backgroundTertiary
    val nowPlayingBackground: Color get() = backgroundSecondary
    val refreshIndicatorBackground: Color get() = backgroundPrimary
    val refreshIndicatorContent: Color get() = tintPrimaryMain
    /**
     * Poll and result aliases reuse the mgp colors: results read mgpUserResult, while the user's
     * own choice reads mgpUserSelection.
     */
    val won: Color get() = mgpUserResult
    val pollResults: Color get() = mgpUserResult
    val votedFor: Color get() = mgpUserSelection
    val pollVoted: Color get() = mgpUserSelection
    /**
     * Generic button aliases reuse the mini player button colors, and the ripple reuses
     * tintPrimaryTop, so restyling the mini player changes every button that reads these.
     */
    val buttonBackground: Color get() = miniPlayerButtonBackground
    val buttonContent: Color get() = miniPlayerButton
    val buttonOutline: Color get() = miniPlayerButtonBorder
    val buttonRipple: Color get() = tintPrimaryTop
    val liveLabelBackground: Color get() = tintPrimaryMain
    val liveLabelText: Color get() = tintPrimaryTop
    val badgeBackground: Color get() = tintPrimaryMain
    val badgeContent: Color get() = tintPrimaryTop
    val labelBackground: Color get() = backgroundTertiary
    val labelText: Color get() = onBackgroundSecondary
    /**
     * A selected favorite takes the primary tint; an unselected one falls back to the faint
     * onBackgroundTertiary.
     */
    val favoriteSelected: Color get() = tintPrimaryMain
    val favoriteUnselected: Color get() = onBackgroundTertiary
    val toolbar: Color get() = altAppBarBackground
    val topBarBackground: Color get() = altAppBarBackground
    val topBarContent: Color get() = onAltAppBarBackground
    /**
     * Ticks follow the same split: plain ones use systemGrays3, the selected one the primary tint.
     */
    val unselected: Color get() = systemGrays1
    val tick: Color get() = systemGrays3
    val selectedTick: Color get() = tintPrimaryMain
}
