package nl.teltetro.ui.base.web

import insets.InsetterScope

object InsetsConfigurer : Function1<InsetterScope, Unit> {
    private fun configure(applyInsetter: InsetterScope) {
        // Navigation bar insets pad the bottom edge through TypeInsetsConfigurer2.
        applyInsetter.type(
            navigationBars = true,
            f = TypeInsetsConfigurer2
        )
    }

    override fun invoke(p1: InsetterScope) = configure(p1)
}
