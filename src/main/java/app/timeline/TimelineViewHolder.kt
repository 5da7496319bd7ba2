/*
 * Base class for timeline rows. setItem stores the item and calls the subclass's bind when the
 * item is non-null, and setOnItemClick sends taps on the row to a callback with whatever item is
 * stored at tap time. formatPublishedText builds the caption shared by the holders.
 */
package app.timeline

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.extensions.formatRelativeDate
import be.joefm.app.R
import nl.teltetro.data.timeline.TimelineItem
import java.util.Date

abstract class TimelineViewHolder<T: TimelineItem>(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    private var item: T? = null
    private var onItemClick: (TimelineItem) -> Unit = ItemClickNoOp

    /**
     * Passing null clears the stored item, so later taps do nothing, but the views keep showing
     * the previous content.
     */
    fun setItem(value: T?) {
        item = value
        value?.let {
            bind(it)
        }
    }

    abstract fun bind(item: T)

    fun setOnItemClick(value: (TimelineItem) -> Unit) {
        onItemClick = value
        itemView.setOnClickListener { dispatchClick(it) }
    }

    private fun dispatchClick(view: View) {
        item?.let {
            onItemClick(it)
        }
    }

    private fun getItemString(nrOfComments: Int) = if (nrOfComments > 0)
        itemView.resources.getQuantityString(
            R.plurals.comment,
            nrOfComments, nrOfComments)
    else ""

    /**
     * Format the date and number of comments for a news item, video or story on the timeline
     * If there are no comments, then we only show the date
     * If there are comments, then the comment count is shown in bold after the date
     */
    fun formatPublishedText(publishedAt: Date, nrOfComments: Int): CharSequence {
        // A negative count skips this branch, getItemString returns an empty string, and the
        // result is the date followed by a space.
        if (nrOfComments == 0) {
            return formatRelativeDate(publishedAt, itemView.context)
        }
        val comments = getItemString(nrOfComments)

        val publishedAtText = formatRelativeDate(publishedAt, itemView.context)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(publishedAtText)
        spannableStringBuilder.append(" ")
        val boldSpan = StyleSpan(Typeface.BOLD)
        val start = spannableStringBuilder.length
        spannableStringBuilder.append(comments)
        // For 3 comments, the text is the date, a space and the plural text for 3, with only that
        // last part bold. INCLUSIVE_EXCLUSIVE means text appended after the span is not bold.
        spannableStringBuilder.setSpan(boldSpan, start, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(spannableStringBuilder)
    }


    private object ItemClickNoOp : (TimelineItem) -> Unit {
        override fun invoke(p1: TimelineItem) = Unit
    }

}
