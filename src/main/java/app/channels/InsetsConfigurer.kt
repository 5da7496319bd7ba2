/*
 * Insetter setup for the app bar, applying only the inset type set true in the third flag.
 */
package app.channels

import dev.chrisbanes.insetter.InsetterDsl

internal object InsetsConfigurer : (InsetterDsl) -> Unit {
    override fun invoke(builder: InsetterDsl) {
        builder.type(false, false, true, false, false, false, false, false, InsetsTypeConfigurer)
    }
}
