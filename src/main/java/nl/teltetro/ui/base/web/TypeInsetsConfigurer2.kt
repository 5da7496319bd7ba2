/*
 * Applies the chosen inset type as bottom padding only. InsetsConfigurer uses it for the
 * navigation bars.
 */
package nl.teltetro.ui.base.web

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

object TypeInsetsConfigurer2 : Function1<InsetterApplyTypeDsl, Unit> {
    private fun configure(type: InsetterApplyTypeDsl) {
        type.padding(bottom = true)
    }

    override fun invoke(p1: InsetterApplyTypeDsl) = configure(p1)
}
