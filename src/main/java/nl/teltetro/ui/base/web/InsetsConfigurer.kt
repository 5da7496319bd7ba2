/*
 * Insetter setup that applies navigation bar insets as bottom padding, through
 * TypeInsetsConfigurer2, on the view it is used with.
 */
package nl.teltetro.ui.base.web

import dev.chrisbanes.insetter.InsetterDsl

object InsetsConfigurer : Function1<InsetterDsl, Unit> {
    private fun configure(applyInsetter: InsetterDsl) {
        applyInsetter.type(
            navigationBars = true,
            f = TypeInsetsConfigurer2
        )
    }

    override fun invoke(p1: InsetterDsl) = configure(p1)
}
