/*
 * Lays out tags as clickable text chips that wrap across rows, with equal horizontal and vertical
 * spacing taken from one dimension resource; setTags rebuilds all the chips, and a click on one
 * reports its tag through onClickListener.
 */
package nl.teltetro.ui.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.extensions.inflateLayout
import be.joefm.app.R
import com.nex3z.flowlayout.FlowLayout
import nl.teltetro.data.timeline.Tag

class TagView(context: Context, attrs: AttributeSet?) : FlowLayout(context, attrs) {
    init {
        resources.getDimension(R.dimen.tag_child_distance).let {
            childSpacing = it.toInt()
            rowSpacing = it
        }
    }

    var onClickListener: ((Tag) -> Unit)? = null

    private var hasTags: Boolean = false

    fun setTags(tags: List<Tag>) {
        // Clears previous chips so repeated calls replace them rather than append.
        removeAllViews()
        hasTags = tags.isNotEmpty()
        tags.forEach { tag ->
            val tagTextView = inflateLayout(R.layout.textview_tag, false) as TextView
            tagTextView.text = tag.name
            tagTextView.setOnClickListener { onClickListener?.invoke(tag) }
            addView(tagTextView)
        }
    }
}
