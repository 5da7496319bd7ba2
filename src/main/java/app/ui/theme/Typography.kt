package app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalWithComputedDefaultOf
import androidx.compose.ui.text.TextStyle

/**
 * The text styles the screens read as AppTheme.typography, each one of QTypography's roles as a
 * plain TextStyle. The uppercase flag of a role does not travel with it.
 */
class Typography(typography: QTypography) {
    val title: TextStyle = typography.title2.style
    val titleLarge: TextStyle = typography.title1.style
    val titleMedium: TextStyle = typography.title2.style
    val titleSmall: TextStyle = typography.headline.style
    val h6: TextStyle = typography.title2.style
    val sectionTitle: TextStyle = typography.title3.style
    val topBarTitle: TextStyle = typography.bodyBold.style
    val subtitle: TextStyle = typography.subhead.style
    val headline: TextStyle = typography.headline.style
    val itemTitle: TextStyle = typography.headline.style
    val trackTitle: TextStyle = typography.headline.style
    val body: TextStyle = typography.body.style
    val body2: TextStyle = typography.caption1.style
    val bodyMedium: TextStyle = typography.caption1.style
    val paragraph2Regular: TextStyle = typography.caption1.style
    val trackArtist: TextStyle = typography.caption1.style
    val caption: TextStyle = typography.caption1.style
    val label: TextStyle = typography.caption2.style
    val labelLarge: TextStyle = typography.caption2.style
    val cardLabel: TextStyle = typography.caption2.style
    val badge: TextStyle = typography.pin.style
}

/**
 * Follows whatever QTypography is provided under [typography].
 */
val LocalTypography: ProvidableCompositionLocal<Typography> =
    compositionLocalWithComputedDefaultOf { Typography(typography.currentValue) }
