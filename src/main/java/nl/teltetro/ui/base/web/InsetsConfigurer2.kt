/*
 * Insetter setup that applies status bar insets as top padding, through TypeInsetsConfigurer,
 * which makes it the top-edge counterpart of InsetsConfigurer.
 */
package nl.teltetro.ui.base.web

import dev.chrisbanes.insetter.InsetterDsl

object InsetsConfigurer2 : Function1<InsetterDsl, Unit> {
    private fun configure(applyInsetter: InsetterDsl) {
        applyInsetter.type(
            statusBars = true,
            f = TypeInsetsConfigurer
        )
    }

    override fun invoke(p1: InsetterDsl) = configure(p1)
}
