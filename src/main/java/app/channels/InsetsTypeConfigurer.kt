/*
 * Insetter rule that applies the chosen inset type as padding, using only its second flag.
 */
package app.channels

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

internal object InsetsTypeConfigurer : (InsetterApplyTypeDsl) -> Unit {
    override fun invoke(builder: InsetterApplyTypeDsl) {
        builder.padding(false, true)
    }
}
