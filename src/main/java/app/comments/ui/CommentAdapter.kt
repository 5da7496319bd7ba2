/*
 * Turns paged CommentWithMediaState items into comment rows, using one holder type for text/image
 * comments and another for audio comments. getItemViewType picks a type code, onCreateViewHolder
 * builds the matching holder with its share of the constructor callbacks, and onBindViewHolder
 * fills it with the item and the stored userProfileId. The diff callback emits an AudioStateChange
 * payload when only an item's media state changes, and the payload overload of onBindViewHolder
 * then updates just the audio holder instead of doing a full bind.
 */
package app.comments.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CommentAudioItemBinding
import app.ui.binding.CommentItemBinding
import comments.CommentReportType
import comments.CommentType
import comments.CommentWithMediaState
import data.AudioState
import data.MediaType

/**
 * Each callback is passed unchanged to the holders that need it; the text/image holder receives
 * the image and URL callbacks, the audio holder receives the play and seek callbacks, and both
 * receive delete and report.
 */
class CommentAdapter(
    private val onPlayAudio: (CommentWithMediaState) -> Unit,
    private val onSeekAudio: (CommentWithMediaState) -> Unit,
    private val onImageClicked: (imageTitle: String?, imageUrl: String, mediaType: String) -> Unit,
    private val onDeleteClicked: (commentId: Long) -> Unit,
    private val onReportClicked: (commentId: Long, reportType: CommentReportType) -> Unit,
    private val onUrlClicked: (String) -> Unit
) : PagingDataAdapter<CommentWithMediaState, RecyclerView.ViewHolder>(commentDiffCallback) {

    /**
     * Every bind receives this value; while it is null, no comment is treated as the user's own.
     */
    private var userProfileId: Int? = null

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Only COMMENT and REPLY are accepted, and anything else throws. For example, a REPLY
        // whose media type equals MediaType.AUDIO.value gets type 1, and the same reply with no
        // media gets type 0.
        return when (item?.comment?.type) {
            CommentType.COMMENT, CommentType.REPLY -> {
                if (isAudioComment(item)) {
                    1
                } else {
                    0
                }
            }
            else -> throw IllegalArgumentException("Unsupported message type ${getItem(position)?.comment?.type}")
        }
    }

    private fun isAudioComment(commentWithMediaState: CommentWithMediaState?) =
        commentWithMediaState?.comment?.media?.type == MediaType.AUDIO.value

    /**
     * Setting the same value again does nothing, which avoids rebinding every row for no reason.
     */
    fun setUserProfileId(userProfileId: Int?) {
        if (this.userProfileId != userProfileId) {
            this.userProfileId = userProfileId
            // This marks every loaded row as changed with no payload, so each row is fully rebound
            // and its own-comment link handling and overflow menu follow the new id.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, which is a placeholder not yet loaded, leaves the holder as it is.
        val commentWithMediaState: CommentWithMediaState = getItem(position) ?: return
        when (holder) {
            is CommentViewHolder2 ->
                holder.bindComment(commentWithMediaState.comment, userProfileId)
            is CommentViewHolder ->
                holder.bind(commentWithMediaState, userProfileId)
            else -> throw IllegalArgumentException("Unsupported holder type ${holder.itemViewType}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type codes must match getItemViewType: 0 builds the text/image holder and 1 builds
            // the audio holder.
            0 -> {
                CommentViewHolder2(
                    CommentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    onImageClicked,
                    onDeleteClicked,
                    onReportClicked,
                    onUrlClicked
                )
            }
            1 -> {
                CommentViewHolder(
                    CommentAudioItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onPlayAudio,
                    onSeekAudio,
                    onDeleteClicked,
                    onReportClicked
                )
            }
            else -> throw IllegalArgumentException("Unsupported view type $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // when an audioPlayerState change is dispatched there is not need to do the full view
        // binding
        val payload = payloads.firstOrNull()
        // Only the first payload is inspected, so an AudioStateChange is honoured only when it
        // comes first in the list.
        when (payload) {
            is Payload.AudioStateChange -> {
                // If a holder that is not an audio holder receives the payload, it is ignored and
                // the row is not rebound.
                if (holder is CommentViewHolder) {
                    holder.onAudioStateChanged(payload.audioState)
                }
            }
            else -> {
                // With no recognised payload, this falls through to the two-argument
                // onBindViewHolder for a full bind.
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    companion object {

        private val commentDiffCallback =
            object : DiffUtil.ItemCallback<CommentWithMediaState>() {
                override fun areContentsTheSame(
                    oldItem: CommentWithMediaState,
                    newItem: CommentWithMediaState
                ): Boolean = oldItem == newItem

                // Identity is the comment id, so a comment whose text or media state changes is
                // updated in place rather than removed and re-inserted.
                override fun areItemsTheSame(
                    oldItem: CommentWithMediaState,
                    newItem: CommentWithMediaState
                ): Boolean = oldItem.comment.id == newItem.comment.id

                override fun getChangePayload(
                    oldItem: CommentWithMediaState,
                    newItem: CommentWithMediaState
                ): Any? {

                    val isCommentTheSame = oldItem.comment == newItem.comment
                    val hasMediaStateChanged = oldItem.mediaWithState != newItem.mediaWithState

                    // The payload is sent only when the comment itself is equal and the media
                    // state differs; any other change returns null, which requests a full rebind.
                    return if (isCommentTheSame && hasMediaStateChanged) {
                        Payload.AudioStateChange(newItem.mediaWithState.audioState)
                    } else {
                        null
                    }
                }
            }
    }

    /**
     * A sealed hierarchy lets the payload overload handle each partial update as its own case.
     */
    sealed class Payload {
        data class AudioStateChange(val audioState: AudioState) : Payload()
    }
}
