/*
 * Holds one suggestion row and keeps the last bound text so the single click listener set in init
 * reports it; a tap before any bind does nothing.
 */
package app.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.joefm.app.R

class SearchSuggestionViewHolder(
    itemView: View,
    onClick: (String) -> Unit
): RecyclerView.ViewHolder(itemView) {

    private var suggestion: String? = null

    private val textView: TextView = itemView.findViewById(R.id.searchSuggestionItem)

    init {
        itemView.setOnClickListener {
            suggestion?.let(onClick)
        }
    }

    fun bind(suggestion: String) {
        this.suggestion = suggestion
        textView.text = suggestion
    }

}
