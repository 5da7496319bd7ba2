package nl.teltetro.ui.base.web

import insets.InsetterScope

object InsetsConfigurer2 : Function1<InsetterScope, Unit> {
    private fun configure(applyInsetter: InsetterScope) {
        // Status bar insets pad the top edge through TypeInsetsConfigurer.
        applyInsetter.type(
            statusBars = true,
            f = TypeInsetsConfigurer
        )
    }

    override fun invoke(p1: InsetterScope) = configure(p1)
}
