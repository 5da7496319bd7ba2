package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontFamily
import h2.n_2
import o2.r_2
import androidx.compose.runtime.ProvidableCompositionLocal
import p0.u_2
import be.joefm.app.R

/**
 * One family of three files: FontWeight.b.d() selects the medium file, FontWeight.b.b() the bold one, and the
 * regular file is registered with no weight argument.
 */
val geomanistFamily: FontFamily = n_2.b(
    h2.r_2.b(R.font.geomanist_regular),
    h2.r_2.b(R.font.geomanist_medium, weight = FontWeight.b.d()),
    h2.r_2.b(R.font.geomanist_bold, weight = FontWeight.b.b())
)

/**
 * A separate family holding only the book file; subhead is the only role using it, and it sets no
 * weight.
 */
val bookFamily: FontFamily = n_2.b(
    h2.r_2.b(R.font.geomanist_book)
)

/**
 * Every role sets a size and a family, and all but subhead set a weight. None passes isUppercase,
 * so every role starts with it false.
 */
val typography: ProvidableCompositionLocal<QTypography> = u_2.d {
    // Several pairs hold identical values (largeTitle and titleHeaderSection, title2 and titleCta,
    // body and footnote, headline and caption2, tabbar and pin). They are separate entries, so
    // editing one leaves its twin unchanged.
    QTypography(
        largeTitle = QTextStyle(
            TextStyle(
                fontSize = r_2.h(34),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.b()
            )
        ),
        largeTitleScriptFont = QTextStyle(
            TextStyle(
                fontSize = r_2.h(36),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.b()
            )
        ),
        title1 = QTextStyle(
            TextStyle(
                fontSize = r_2.h(22),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.d()
            )
        ),
        title2 = QTextStyle(
            TextStyle(
                fontSize = r_2.h(20),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.d()
            )
        ),
        title3 = QTextStyle(
            TextStyle(
                fontSize = r_2.h(22),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.b()
            )
        ),
        titleCta = QTextStyle(
            TextStyle(
                fontSize = r_2.h(20),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.d()
            )
        ),
        subhead = QTextStyle(
            TextStyle(
                fontSize = r_2.h(19),
                fontFamily = bookFamily
            )
        ),
        bodyBold = QTextStyle(
            TextStyle(
                fontSize = r_2.h(17),
                fontWeight = FontWeight.b.b(),
                fontFamily = geomanistFamily
            )
        ),
        headline = QTextStyle(
            TextStyle(
                fontSize = r_2.h(15),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.d()
            )
        ),
        body = QTextStyle(
            TextStyle(
                fontSize = r_2.h(17),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.e()
            )
        ),
        footnote = QTextStyle(
            TextStyle(
                fontSize = r_2.h(17),
                fontWeight = FontWeight.b.e(),
                fontFamily = geomanistFamily
            )
        ),
        footnoteLink = QTextStyle(
            TextStyle(
                fontSize = r_2.h(16),
                fontWeight = FontWeight.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        caption2 = QTextStyle(
            TextStyle(
                fontSize = r_2.h(15),
                fontWeight = FontWeight.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        tabbar = QTextStyle(
            TextStyle(
                fontSize = r_2.h(10),
                fontWeight = FontWeight.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        caption1 = QTextStyle(
            TextStyle(
                fontSize = r_2.h(14),
                fontWeight = FontWeight.b.e(),
                fontFamily = geomanistFamily
            )
        ),
        pin = QTextStyle(
            TextStyle(
                fontSize = r_2.h(10),
                fontWeight = FontWeight.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        notification = QTextStyle(
            TextStyle(
                fontSize = r_2.h(9),
                fontWeight = FontWeight.b.b(),
                fontFamily = geomanistFamily
            )
        ),
        titleHeaderSection = QTextStyle(
            TextStyle(
                fontSize = r_2.h(34),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.b()
            )
        ),
        titleHeaderTitle = QTextStyle(
            TextStyle(
                fontSize = r_2.h(28),
                fontFamily = geomanistFamily,
                fontWeight = FontWeight.b.b()
            )
        )
    )
}
