/*
 * Renders a full-width row that shows a loader while state is loading and a retry button when
 * state is an error, calling onRetry when the button is clicked.
 */
package app.epoxy

import android.view.View
import android.widget.Button
import be.joefm.app.R
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import nl.teltetro.ui.base.QLoader
import data.AuthStatus
import status.isError
import status.isLoading

abstract class RetryModel : EpoxyModelWithHolder<RetryModel.RetryHolder>() {
    var state: AuthStatus? = null
    var onRetry: () -> Unit = {}

    override fun bind(holder: RetryHolder) {
        super.bind(holder)

        // A null state hides both the loader and the button, since neither check equals true.
        holder.loaderView.visibility = if (state?.isLoading == true) View.VISIBLE else View.GONE
        holder.retryButtonView.visibility = if (state?.isError == true) View.VISIBLE else View.GONE
        holder.retryButtonView.setOnClickListener { onRetry() }
    }

    override fun unbind(holder: RetryHolder) {
        super.unbind(holder)
        // Removes the listener so a recycled button does not call this model's onRetry.
        holder.retryButtonView.setOnClickListener(null)
    }

    /**
     * Takes every span of the grid, so the row fills the full width.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    class RetryHolder : EpoxyHolder() {
        lateinit var loaderView: QLoader
        lateinit var retryButtonView: Button
        override fun bindView(itemView: View) {
            loaderView = itemView.findViewById(R.id.loader)
            retryButtonView = itemView.findViewById(R.id.retryButton)
        }
    }
}
