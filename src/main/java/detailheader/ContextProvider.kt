/*
 * Returns the header view's application context, read afresh on every invocation.
 */
package detailheader

import android.content.Context
import nl.teltetro.ui.detail.DetailHeaderView

internal class ContextProvider(private val view: DetailHeaderView) : (() -> Context) {
    override fun invoke() = view.context.applicationContext
}
