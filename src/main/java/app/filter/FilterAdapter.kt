/*
 * Shows tags in a RecyclerView, one row per tag, and marks the row whose tag id equals
 * selectedFilterId. Assigning a different tags list rebinds every row; changing the selected id
 * rebinds only the old and new rows, located by tag id.
 */
package app.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflateLayout
import be.joefm.app.R
import kotlin.properties.Delegates.observable
import nl.teltetro.data.timeline.Tag

class FilterAdapter(
  private val onItemClick: (Tag, Int) -> Unit,
) : RecyclerView.Adapter<FilterViewHolder>() {
  var tags: List<Tag> = emptyList()
    set(value) {
      if (field != value) {
        field = value
        notifyDataSetChanged()
      }
    }

  var selectedFilterId by observable<Int?>(null) { _, old, actual ->
    if (old != actual) {
      old?.let { notifyItemChanged(positionOf(it)) }
      actual?.let { notifyItemChanged(positionOf(it)) }
    }
  }

  init {
    // Row ids come from tag ids, so tag ids must be unique.
    setHasStableIds(true)
  }

  /**
   * Gives -1 when no tag matches.
   */
  fun positionOf(filterId: Int): Int =
    tags.indexOfFirst { it.id == filterId }

  override fun getItemId(position: Int): Long = tags[position].id.toLong()
  override fun getItemCount(): Int = tags.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
    FilterViewHolder(
      parent.inflateLayout(R.layout.filter_item),
      onItemClick
    )

  override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
    val tag = tags[position]
    holder.bind(tag, tag.id == selectedFilterId)
  }
}
