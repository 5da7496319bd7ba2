/*
 * Shows search suggestion strings in a RecyclerView list, diffing them by plain string equality
 * and passing a tapped suggestion to the onClick callback given to each view holder.
 */
package app.search

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.extensions.inflateLayout
import be.joefm.app.R

class SearchSuggestionAdapter(
    private val onClick: (String) -> Unit,
) : ListAdapter<String, SearchSuggestionViewHolder>(diffCallback) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchSuggestionViewHolder {
        return SearchSuggestionViewHolder(
            parent.inflateLayout(layoutResId = R.layout.search_suggestion_item),
            onClick = onClick
        )
    }

    override fun onBindViewHolder(
        holder: SearchSuggestionViewHolder,
        position: Int,
    ) {
        val item: String = getItem(position)
        holder.bind(item)
    }

    companion object {

        /**
         * A string is both its own identity and its content, so two entries count as the same item
         * exactly when their text is equal, and a matched item is never rebound as changed.
         */
        val diffCallback = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: String,
                newItem: String
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
