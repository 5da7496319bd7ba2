/*
 * Holds one QTextStyle for each named text role. None of the nineteen fields has a default, so
 * building one means supplying every role, as the typography local's factory does. Being a data
 * class, copy can swap out single roles.
 */
package app.ui.theme

data class QTypography(
    val largeTitle: QTextStyle,
    val largeTitleScriptFont: QTextStyle,
    val title1: QTextStyle,
    val title2: QTextStyle,
    val title3: QTextStyle,
    val titleCta: QTextStyle,
    val subhead: QTextStyle,
    val bodyBold: QTextStyle,
    val headline: QTextStyle,
    val body: QTextStyle,
    val footnote: QTextStyle,
    val footnoteLink: QTextStyle,
    val caption2: QTextStyle,
    val tabbar: QTextStyle,
    val caption1: QTextStyle,
    val pin: QTextStyle,
    val notification: QTextStyle,
    val titleHeaderSection: QTextStyle,
    val titleHeaderTitle: QTextStyle,
)
