package app.ui.theme

import c2.j0_2
import h2.c0_2
import h2.l_2
import h2.n_2
import o2.r_2
import p0.f1_2
import p0.u_2
import be.joefm.app.R

/**
 * One family of three files: c0_2.b.d() selects the medium file, c0_2.b.b() the bold one, and the
 * regular file is registered with no weight argument.
 */
val geomanistFamily: l_2 = n_2.b(
    h2.r_2.b(R.font.geomanist_regular),
    h2.r_2.b(R.font.geomanist_medium, weight = c0_2.b.d()),
    h2.r_2.b(R.font.geomanist_bold, weight = c0_2.b.b())
)

/**
 * A separate family holding only the book file; subhead is the only role using it, and it sets no
 * weight.
 */
val bookFamily: l_2 = n_2.b(
    h2.r_2.b(R.font.geomanist_book)
)

/**
 * Every role sets a size and a family, and all but subhead set a weight. None passes isUppercase,
 * so every role starts with it false.
 */
val typography: f1_2<QTypography> = u_2.d {
    // Several pairs hold identical values (largeTitle and titleHeaderSection, title2 and titleCta,
    // body and footnote, headline and caption2, tabbar and pin). They are separate entries, so
    // editing one leaves its twin unchanged.
    QTypography(
        largeTitle = QTextStyle(
            j0_2(
                fontSize = r_2.h(34),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.b()
            )
        ),
        largeTitleScriptFont = QTextStyle(
            j0_2(
                fontSize = r_2.h(36),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.b()
            )
        ),
        title1 = QTextStyle(
            j0_2(
                fontSize = r_2.h(22),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.d()
            )
        ),
        title2 = QTextStyle(
            j0_2(
                fontSize = r_2.h(20),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.d()
            )
        ),
        title3 = QTextStyle(
            j0_2(
                fontSize = r_2.h(22),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.b()
            )
        ),
        titleCta = QTextStyle(
            j0_2(
                fontSize = r_2.h(20),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.d()
            )
        ),
        subhead = QTextStyle(
            j0_2(
                fontSize = r_2.h(19),
                fontFamily = bookFamily
            )
        ),
        bodyBold = QTextStyle(
            j0_2(
                fontSize = r_2.h(17),
                fontWeight = c0_2.b.b(),
                fontFamily = geomanistFamily
            )
        ),
        headline = QTextStyle(
            j0_2(
                fontSize = r_2.h(15),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.d()
            )
        ),
        body = QTextStyle(
            j0_2(
                fontSize = r_2.h(17),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.e()
            )
        ),
        footnote = QTextStyle(
            j0_2(
                fontSize = r_2.h(17),
                fontWeight = c0_2.b.e(),
                fontFamily = geomanistFamily
            )
        ),
        footnoteLink = QTextStyle(
            j0_2(
                fontSize = r_2.h(16),
                fontWeight = c0_2.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        caption2 = QTextStyle(
            j0_2(
                fontSize = r_2.h(15),
                fontWeight = c0_2.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        tabbar = QTextStyle(
            j0_2(
                fontSize = r_2.h(10),
                fontWeight = c0_2.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        caption1 = QTextStyle(
            j0_2(
                fontSize = r_2.h(14),
                fontWeight = c0_2.b.e(),
                fontFamily = geomanistFamily
            )
        ),
        pin = QTextStyle(
            j0_2(
                fontSize = r_2.h(10),
                fontWeight = c0_2.b.d(),
                fontFamily = geomanistFamily
            )
        ),
        notification = QTextStyle(
            j0_2(
                fontSize = r_2.h(9),
                fontWeight = c0_2.b.b(),
                fontFamily = geomanistFamily
            )
        ),
        titleHeaderSection = QTextStyle(
            j0_2(
                fontSize = r_2.h(34),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.b()
            )
        ),
        titleHeaderTitle = QTextStyle(
            j0_2(
                fontSize = r_2.h(28),
                fontFamily = geomanistFamily,
                fontWeight = c0_2.b.b()
            )
        )
    )
}
