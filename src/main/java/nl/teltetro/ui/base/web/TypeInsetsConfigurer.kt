package nl.teltetro.ui.base.web

import insets.InsetTypeScope

object TypeInsetsConfigurer : Function1<InsetTypeScope, Unit> {
    private fun configure(type: InsetTypeScope) {
        // Paired with status bar insets, so only the top edge is padded.
        type.padding(top = true)
    }

    override fun invoke(p1: InsetTypeScope) = configure(p1)
}
