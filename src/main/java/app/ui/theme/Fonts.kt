/*
 * Builds the app's type scale from bundled font resources: two font families, and a composition
 * local whose default is a QTypography holding nineteen QTextStyle entries built from those
 * families. Each entry wraps a TextStyle that sets only font size, family and, in all but one
 * case, weight. None sets isUppercase, so every entry keeps the false default. Composables read
 * the scale through typography.current and get this default unless a provider above them supplies
 * another QTypography.
 */
package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import be.joefm.app.R

/**
 * One family of three files: FontWeight.Medium selects the medium file, FontWeight.Bold the bold one, and the
 * regular file is registered with no weight argument.
 */
val geomanistFamily: FontFamily = FontFamily(
    Font(R.font.geomanist_regular),
    Font(R.font.geomanist_medium, weight = FontWeight.Medium),
    Font(R.font.geomanist_bold, weight = FontWeight.Bold)
)

/**
 * Holds a single font file registered with no weight argument, so that one file serves every
 * weight a style asks of this family. Only subhead uses this family, and it sets no weight.
 */
val bookFamily: FontFamily = FontFamily(
    Font(R.font.geomanist_book)
)

/**
 * A static composition local does not track individual reads, so providing a different QTypography
 * recomposes the whole subtree under the provider. The factory below is the value for any reader
 * with no provider above it.
 */
val typography: ProvidableCompositionLocal<QTypography> = staticCompositionLocalOf {
    // Weights pick files from geomanistFamily: bodyBold asks for Bold at 17 sp and gets the bold
    // file, title1 asks for Medium at 22 sp and gets the medium file, and body's Normal falls to
    // the regular file registered without a weight. Sizes run from 9 sp (notification) to 36 sp
    // (largeTitleScriptFont). Several roles carry identical values, such as largeTitle and
    // titleHeaderSection at 34 sp bold, or body and footnote at 17 sp normal. Changing one of them
    // does not change its twin.
    QTypography(
        largeTitle = QTextStyle(
            TextStyle(
                fontSize = 34.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Bold
            )
        ),
        largeTitleScriptFont = QTextStyle(
            TextStyle(
                fontSize = 36.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Bold
            )
        ),
        title1 = QTextStyle(
            TextStyle(
                fontSize = 22.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Medium
            )
        ),
        title2 = QTextStyle(
            TextStyle(
                fontSize = 20.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Medium
            )
        ),
        title3 = QTextStyle(
            TextStyle(
                fontSize = 22.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Bold
            )
        ),
        titleCta = QTextStyle(
            TextStyle(
                fontSize = 20.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Medium
            )
        ),
        subhead = QTextStyle(
            TextStyle(
                fontSize = 19.sp,
                fontFamily = bookFamily
            )
        ),
        bodyBold = QTextStyle(
            TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = geomanistFamily
            )
        ),
        headline = QTextStyle(
            TextStyle(
                fontSize = 15.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Medium
            )
        ),
        body = QTextStyle(
            TextStyle(
                fontSize = 17.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Normal
            )
        ),
        footnote = QTextStyle(
            TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = geomanistFamily
            )
        ),
        footnoteLink = QTextStyle(
            TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = geomanistFamily
            )
        ),
        caption2 = QTextStyle(
            TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = geomanistFamily
            )
        ),
        tabbar = QTextStyle(
            TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = geomanistFamily
            )
        ),
        caption1 = QTextStyle(
            TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = geomanistFamily
            )
        ),
        pin = QTextStyle(
            TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = geomanistFamily
            )
        ),
        notification = QTextStyle(
            TextStyle(
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = geomanistFamily
            )
        ),
        titleHeaderSection = QTextStyle(
            TextStyle(
                fontSize = 34.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Bold
            )
        ),
        titleHeaderTitle = QTextStyle(
            TextStyle(
                fontSize = 28.sp,
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.Bold
            )
        )
    )
}
