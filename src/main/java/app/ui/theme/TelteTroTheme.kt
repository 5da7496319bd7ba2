/*
 * Gives composables one entry point to the current colors, dimens, shapes and typography, each
 * read from its composition local at the call site.
 */
package app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object TelteTroTheme {
    val colors: QColors
        @Composable
        @ReadOnlyComposable
        get() = LocalColors.current

    val dimens: QDimens
        @Composable
        @ReadOnlyComposable
        get() = LocalDimens.current

    val shapes: QShapes
        @Composable
        @ReadOnlyComposable
        get() = LocalShapes.current

    val typography: Typography
        @Composable
        get() = LocalTypography.current
}

/**
 * The screens read the theme's values as AppTheme.colors, AppTheme.typography and so on.
 */
typealias AppTheme = TelteTroTheme
