/*
 * Shows one tag as a TextView, with its name and activated state set by bind; a click passes the
 * bound tag and the row's current adapter position.
 */
package app.filter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.teltetro.data.timeline.Tag

class FilterViewHolder(
  view: View,
  private val onItemClick: (Tag, Int) -> Unit
) : RecyclerView.ViewHolder(view) {
  private var tag: Tag? = null

  init {
    itemView.setOnClickListener {
      tag?.let { onItemClick(it, bindingAdapterPosition) }
    }
  }

  fun bind(filter: Tag, selected: Boolean) {
    tag = filter
    (itemView as TextView).apply {
      text = filter.name
      isActivated = selected
    }
  }
}
