/*
 * Adapts a paged list of timeline items to RecyclerView. It picks a view type for each item class,
 * and for content items by format, and adds one footer row after the paged items whenever
 * footerState is not NONE. getItemCount counts that row, getItemViewType maps the last position to
 * it, and setFooterState decides whether to insert, change or remove it. MGP and offer data arrive
 * apart from the list and are kept in fields. They are applied when their holder is bound, and
 * updateMgp and updateOffer re-bind just that row.
 */
package app.filter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.events2.UiEvent
import app.mgp.MgpData
import app.offer.OfferData
import app.timeline.ContentFullViewHolder
import app.timeline.ContentImageViewHolder
import app.timeline.ContentTextViewHolder
import app.timeline.HybridDetailViewHolder
import app.timeline.HybridViewHolder
import app.timeline.ImagesViewHolder
import app.timeline.MgpViewHolder
import app.timeline.OfferTimelineHolder
import app.timeline.PollTimelineHolder
import app.timeline.SocialViewHolder
import app.timeline.StoryTimelineHolder
import app.timeline.TimelineViewHolder
import app.timeline.VideoTimelineHolder
import app.ui.binding.HybridDetailItemBinding
import app.ui.binding.ListFooterItemBinding
import app.ui.binding.TimelineGalleryItemBinding
import app.ui.binding.TimelineItemMgpBinding
import app.ui.binding.TimelineItemNewsFullBinding
import app.ui.binding.TimelineItemNewsImageOnlyBinding
import app.ui.binding.TimelineItemVideoBinding
import app.ui.binding.TimelineNewsTitleBelowImageBinding
import app.ui.binding.TimelineOfferBinding
import app.ui.binding.TimelinePollBinding
import app.ui.binding.TimelineSocialBinding
import mgp.MgpClickEvent
import nl.teltetro.data.timeline.ContentItem
import nl.teltetro.data.timeline.HybridDetailItem
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.data.timeline.ImagesItem
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.OfferItem
import nl.teltetro.data.timeline.PollItem
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.StoryItem
import nl.teltetro.data.timeline.TimelineFormat
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.ui.base.hybridview.HybridView

/**
 * Paged timeline list: one view holder per item type, and a footer row that shows the load-more
 * state (a loader, or an error with a retry button).
 */
class TimelineAdapter(
    private val onItemClick: (TimelineItem) -> Unit,
    private val onLoginRequired: () -> Unit = {},
    private val onRetryAppend: () -> Unit = {},
    private val onHybridEvent: (UiEvent) -> Unit = {},
    private val onMgpEvent: (MgpClickEvent) -> Unit = {},
    private val onOfferSubscribe: (OfferData) -> Unit = {},
    private val onActionLinkClick: (String) -> Unit = {},
) : PagedListAdapter<TimelineItem, RecyclerView.ViewHolder>(TimelineDiff) {

    // NONE means there is no footer row, while LOADING and ERROR each show one row at the end.
    enum class FooterState { NONE, LOADING, ERROR }

    private var footerState = FooterState.NONE
    private var mgpData: MgpData? = null
    private var offer: OfferData? = null

    fun setFooterState(state: FooterState) {
        // Returning early avoids a needless notify when the state has not changed.
        if (state == footerState) return
        val hadFooter = footerState != FooterState.NONE
        footerState = state
        // super.getItemCount() counts only the paged items, which is also the footer's position:
        // with 20 items the footer sits at 20.
        val footerPosition = super.getItemCount()
        // Going to NONE from a footer removes the row, switching between LOADING and ERROR changes
        // it in place, and leaving NONE inserts it.
        when {
            hadFooter && state == FooterState.NONE -> notifyItemRemoved(footerPosition)
            hadFooter -> notifyItemChanged(footerPosition)
            else -> notifyItemInserted(footerPosition)
        }
    }

    fun updateMgp(data: MgpData) {
        mgpData = data
        // The row is found by looking up MGPItem by equality in the current list.
        notifyItemOf(MGPItem)
    }

    fun updateOffer(value: OfferData?) {
        offer = value
        notifyItemOf(OfferItem)
    }

    // Nothing is notified when the list is not loaded or holds no such item, and the stored data
    // is then used on the next bind.
    private fun notifyItemOf(item: TimelineItem) {
        val position = currentList?.indexOf(item) ?: -1
        if (position >= 0) notifyItemChanged(position)
    }

    private fun hasFooter() = footerState != FooterState.NONE

    // With 20 items and a LOADING footer, the count is 21.
    override fun getItemCount(): Int = super.getItemCount() + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // This is checked before getItem because the footer position lies past the end of the
        // paged list.
        if (hasFooter() && position == itemCount - 1) return TYPE_FOOTER
        // Items of no listed class, including null placeholders from the paged list, map to
        // TYPE_PLACEHOLDER.
        return when (val item = getItem(position)) {
            is ContentItem -> when (item.format) {
                TimelineFormat.FULL -> TYPE_CONTENT_FULL
                TimelineFormat.IMAGE -> TYPE_CONTENT_IMAGE
                TimelineFormat.TEXT -> TYPE_CONTENT_TEXT
            }
            is VideoItem -> TYPE_VIDEO
            is StoryItem -> TYPE_STORY
            is ImagesItem -> TYPE_IMAGES
            is SocialItem -> TYPE_SOCIAL
            is HybridItem -> TYPE_HYBRID
            is HybridDetailItem -> TYPE_HYBRID_DETAIL
            is MGPItem -> TYPE_MGP
            is OfferItem -> TYPE_OFFER
            is PollItem -> TYPE_POLL
            else -> TYPE_PLACEHOLDER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_FOOTER -> FooterViewHolder(ListFooterItemBinding.inflate(inflater, parent, false))
            TYPE_CONTENT_FULL -> ContentFullViewHolder(TimelineItemNewsFullBinding.inflate(inflater, parent, false))
            TYPE_CONTENT_IMAGE -> ContentImageViewHolder(TimelineItemNewsImageOnlyBinding.inflate(inflater, parent, false))
            TYPE_CONTENT_TEXT -> ContentTextViewHolder(TimelineNewsTitleBelowImageBinding.inflate(inflater, parent, false))
            TYPE_VIDEO -> VideoTimelineHolder(TimelineItemVideoBinding.inflate(inflater, parent, false))
            // Stories reuse the video layout binding but get their own holder.
            TYPE_STORY -> StoryTimelineHolder(TimelineItemVideoBinding.inflate(inflater, parent, false))
            TYPE_IMAGES -> ImagesViewHolder(TimelineGalleryItemBinding.inflate(inflater, parent, false))
            TYPE_SOCIAL -> SocialViewHolder(TimelineSocialBinding.inflate(inflater, parent, false))
            // HybridView is built in code rather than inflated, so its match-parent width and
            // wrap-content height are set here.
            TYPE_HYBRID -> HybridViewHolder(HybridView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            TYPE_HYBRID_DETAIL -> HybridDetailViewHolder(HybridDetailItemBinding.inflate(inflater, parent, false))
            TYPE_MGP -> MgpViewHolder(TimelineItemMgpBinding.inflate(inflater, parent, false))
            TYPE_OFFER -> OfferTimelineHolder(TimelineOfferBinding.inflate(inflater, parent, false))
            TYPE_POLL -> PollTimelineHolder(TimelinePollBinding.inflate(inflater, parent, false))
            else -> PlaceholderViewHolder(View(parent.context))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Callbacks and side data are set again on every bind because a recycled holder may have
        // been bound to another position.
        when (holder) {
            is FooterViewHolder -> holder.bind(footerState)
            is MgpViewHolder -> {
                holder.setClickListener(onMgpEvent)
                // While no MGP data has arrived, nothing is set on the holder.
                mgpData?.let { holder.setMgpData(it) }
            }
            is OfferTimelineHolder -> with(holder) {
                setOffer(offer)
                setOnLogin(onLoginRequired)
                setOnOfferSubscribe(onOfferSubscribe)
                setOnActionLinkClick(onActionLinkClick)
            }
            is PollTimelineHolder -> holder.setOnLogin(onLoginRequired)
            is HybridViewHolder -> holder.setEventListener(onHybridEvent)
        }
        // Every TimelineViewHolder gets the click callback and its item. The cast is unchecked
        // because the view type comes from the item's class, so each holder gets the kind of item
        // it was made for.
        if (holder is TimelineViewHolder<*>) {
            holder.setOnItemClick(onItemClick)
            (holder as TimelineViewHolder<TimelineItem>).setItem(getItem(position))
        }
    }

    // Only hybrid and social holders are reset when recycled, and the others are simply re-bound.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is HybridViewHolder -> holder.reset()
            is SocialViewHolder -> holder.reset()
        }
    }

    private inner class FooterViewHolder(private val binding: ListFooterItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The retry listener is set once at creation because it does not depend on the bound
         * state.
         */
        init {
            binding.tryAgain.setOnClickListener { onRetryAppend() }
        }

        /**
         * ERROR shows the message and the retry button, and LOADING shows only the loader.
         */
        fun bind(state: FooterState) {
            val error = if (state == FooterState.ERROR) View.VISIBLE else View.GONE
            binding.errorMsg.visibility = error
            binding.tryAgain.visibility = error
            binding.loader.visibility = if (state == FooterState.LOADING) View.VISIBLE else View.GONE
        }
    }

    private object TimelineDiff : DiffUtil.ItemCallback<TimelineItem>() {
        /**
         * Items match only when both class and id match, so items of different kinds that share an
         * id are never treated as the same row.
         */
        override fun areItemsTheSame(oldItem: TimelineItem, newItem: TimelineItem) =
            oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id

        /**
         * Contents are compared with ==, so a change is seen only where the item type's equals
         * compares its fields.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: TimelineItem, newItem: TimelineItem) = oldItem == newItem
    }

    private companion object {
        /**
         * The footer is type 0, and the item kinds are numbered 1 to 13, ending with the
         * placeholder.
         */
        const val TYPE_FOOTER = 0
        const val TYPE_CONTENT_FULL = 1
        const val TYPE_CONTENT_IMAGE = 2
        const val TYPE_CONTENT_TEXT = 3
        const val TYPE_VIDEO = 4
        const val TYPE_STORY = 5
        const val TYPE_IMAGES = 6
        const val TYPE_SOCIAL = 7
        const val TYPE_HYBRID = 8
        const val TYPE_HYBRID_DETAIL = 9
        const val TYPE_MGP = 10
        const val TYPE_OFFER = 11
        const val TYPE_POLL = 12
        const val TYPE_PLACEHOLDER = 13
    }
}
