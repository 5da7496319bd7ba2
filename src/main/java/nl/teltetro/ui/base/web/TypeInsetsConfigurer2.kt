package nl.teltetro.ui.base.web

import insets.InsetTypeScope

object TypeInsetsConfigurer2 : Function1<InsetTypeScope, Unit> {
    private fun configure(type: InsetTypeScope) {
        // Paired with navigation bar insets, so only the bottom edge is padded.
        type.padding(bottom = true)
    }

    override fun invoke(p1: InsetTypeScope) = configure(p1)
}
