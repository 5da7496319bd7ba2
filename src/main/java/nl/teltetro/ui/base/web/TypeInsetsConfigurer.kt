/*
 * Applies the chosen inset type as top padding only. InsetsConfigurer2 uses it for the status
 * bars.
 */
package nl.teltetro.ui.base.web

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

object TypeInsetsConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    private fun configure(type: InsetterApplyTypeDsl) {
        type.padding(top = true)
    }

    override fun invoke(p1: InsetterApplyTypeDsl) = configure(p1)
}
