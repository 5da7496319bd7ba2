/*
 * Binds a text or image comment row: it shows the sender's name and avatar, the text with optional
 * clickable links, a relative timestamp, a media thumbnail with a video overlay and duration, and
 * an overflow menu for deleting or reporting the comment. The image and overflow click listeners
 * are created once per holder and attached in init. Each bindComment call rewrites the listeners'
 * fields, so a later click acts on the comment most recently bound. Images load through an
 * ImageLoader taken from the context's Koin scope, then from global Koin, and otherwise from a
 * newly built loader.
 */
@file:OptIn(KoinInternalApi::class)

package app.comments.ui

import android.content.ComponentCallbacks
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.formatRelativeDateTime
import app.extensions.formatSeconds
import app.extensions.linkifyWithClick
import app.ui.binding.CommentItemBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import com.google.android.material.imageview.ShapeableImageView
import comments.CommentItem
import comments.CommentReportType
import comments.CommentType
import data.MediaType
import org.koin.android.ext.android.getKoinScope
import org.koin.core.context.GlobalContext
import org.koin.core.annotation.KoinInternalApi

class CommentViewHolder2(
    binding: CommentItemBinding,
    private val onImageClickedCallback: (imageTitle: String?, imageUrl: String, mediaType: String) -> Unit,
    private val onDeleteComment: (commentId: Long) -> Unit,
    private val onReportComment: (commentId: Long, reportType: CommentReportType) -> Unit,
    private val onUrlClicked: (String) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * View references are read from the binding once, so each rebind does not have to look them up
     * again.
     */
    private val senderName = binding.commentSenderName
    private val senderAvatar = binding.commentSenderAvatar
    private val overflowIcon = binding.commentOverflowIcon

    private val reactionSpacing = binding.commentReactionSpacing

    private val commentText = binding.commentText
    private val commentImage = binding.commentImage
    private val timeStamp = binding.commentTimeStamp
    private val videoOverlay = binding.commentVideoOverlay
    private val videoDuration = binding.commentVideoDuration

    /**
     * These listeners are reused across binds of recycled rows, so their fields must be
     * overwritten on every bind to avoid acting on an earlier comment.
     */
    private val imageClickListener = MediaClickListener()
    private val overflowClickListener = OverflowClickListener()

    init {
        commentImage.setOnClickListener(imageClickListener)
        overflowIcon.setOnClickListener(overflowClickListener)
    }

    /**
     * Colours are resolved from the item view's context on first use and then cached for the life
     * of the holder.
     */
    private val textColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.commentTextColor)
    }
    private val primaryColor by lazy {
        ContextCompat.getColor(itemView.context, R.color.colorPrimary)
    }

    fun bindComment(comment: CommentItem?, userProfileId: Int?) {
        // A null comment leaves every view as it was last bound.
        comment?.apply {
            val avatarPlaceHolder: Int

            // A COMMENT shows the overflow menu and the user avatar placeholder, while any other
            // type, such as a REPLY, hides the menu, adds reaction spacing, and uses the studio
            // placeholder and the primary colour.
            if (this.type == CommentType.COMMENT) {
                reactionSpacing.visibility = View.GONE
                overflowIcon.visibility = View.VISIBLE
                avatarPlaceHolder = R.drawable.avatar_user_placeholder
                senderName.setTextColor(textColor)
            } else {
                reactionSpacing.visibility = View.VISIBLE
                overflowIcon.visibility = View.GONE
                avatarPlaceHolder = R.drawable.avatar_studio_placeholder
                senderName.setTextColor(primaryColor)
            }

            bindCommentText(comment, userProfileId)
            commentText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE

            timeStamp.text = formatRelativeDateTime(commentedAt, itemView.context)
            // The relative time text is still set, but a negative commentedAt hides it.
            if (commentedAt < 0) {
                timeStamp.visibility = View.GONE
            } else {
                timeStamp.visibility = View.VISIBLE
            }

            senderName.text = from.name
            senderName.visibility = if (from.name.isNotEmpty()) View.VISIBLE else View.GONE

            // The same placeholder covers both loading and failure, and crossfade is turned off
            // for avatars.
            senderAvatar.loadImage(from.image) {
                placeholder(avatarPlaceHolder)
                error(avatarPlaceHolder)
                crossfade(false)
            }

            val media = this.media
            // The thumbnail decides whether the image is visible, while the full media URL decides
            // whether tapping it does anything.
            val hasMedia = !media?.thumbUrl.isNullOrEmpty()
            val hasMediaUrl = !media?.mediaUrl.isNullOrEmpty()

            // The image shows whenever a thumbnail exists. The click target is set when a full
            // media URL is also present, and cleared otherwise.
            if (hasMedia) {
                if (hasMediaUrl) {
                    imageClickListener.imageTitle = media?.thumbUrl
                    imageClickListener.imageUrl = media?.mediaUrl
                    imageClickListener.mediaType = media?.type ?: ""
                } else {
                    // Only the URL is cleared; the title and type left over from a previous bind
                    // are never used, because the click handler needs a URL before it does
                    // anything.
                    imageClickListener.imageUrl = null
                }

                if (media?.width != null && media.height != null) {
                    // The ratio is height divided by width, so a 1920 by 1080 video thumbnail
                    // gives 1080 / 1920 = 0.5625.
                    commentImage.setAspectRatio(media.height!!.toFloat() / media.width!!.toFloat())
                }

                commentImage.loadImage(media?.thumbUrl)

                commentImage.visibility = View.VISIBLE
            } else {
                commentImage.visibility = View.GONE
            }

            // The overlay and duration depend only on the media type, not on whether a thumbnail
            // exists.
            videoOverlay.visibility = if (isVideoType(media?.type)) View.VISIBLE else View.GONE

            overflowClickListener.comment = comment
            overflowClickListener.userProfileId = userProfileId

            if (isVideoType(media?.type)) {
                // The duration text is updated only for video media.
                videoDuration.text = media?.duration?.formatSeconds()
            }
        }
    }

    private fun bindCommentText(comment: CommentItem?, userProfileId: Int?) {
        // A comment counts as the user's own only when a user id is known and matches the sender's
        // profileId.
        val isOwnComment = userProfileId != null && comment?.from?.profileId == userProfileId
        val isReply = comment?.type == CommentType.REPLY

        // Replies always get clickable links, while other users' comments are shown as plain text.
        if (isOwnComment || isReply) {
            // support clickable urls if comment is his own or if it is a post from the studio
            commentText.linkifyWithClick(comment?.text ?: "", onUrlClicked)
        } else {
            commentText.text = comment?.text
        }
    }

    private fun isVideoType(mediaType: String?) = mediaType == MediaType.VIDEO.value

    // Uses the Koin-provided image loader, or a new one when Koin is not available
    private fun ImageView.loadImage(
        data: Any?,
        builder: ImageRequest.Builder.() -> Unit = { crossfade(this@loadImage !is ShapeableImageView) }
    ) {
        // A context that does not implement ComponentCallbacks skips the scope lookup and goes to
        // global Koin, and if Koin has not been started the IllegalStateException leads to a new
        // loader being built for this single request.
        val imageLoader = try {
            ((context as? ComponentCallbacks)?.getKoinScope()?.getOrNull<ImageLoader>()
                ?: GlobalContext.get().getOrNull<ImageLoader>()) as ImageLoader
        } catch (e: IllegalStateException) {
            ImageLoader.Builder(context).build()
        }
        // The request is queued asynchronously and targets this view, and the default builder
        // turns crossfade on except for ShapeableImageView.
        imageLoader.enqueue(
            ImageRequest.Builder(context).data(data).target(this).apply(builder).build()
        )
    }

    /**
     * A click does nothing until a comment has been bound, and the popup menu is anchored to the
     * overflow icon.
     */
    private inner class OverflowClickListener : View.OnClickListener {

        var comment: CommentItem? = null
        var userProfileId: Int? = null

        override fun onClick(v: View) {
            comment?.also { comment ->
                val popup = PopupMenu(itemView.context, this@CommentViewHolder2.overflowIcon)

                // The user's own comment gets the delete menu, and any other comment gets the
                // report menu.
                if (userProfileId != null && userProfileId == comment.from.profileId) {
                    // the user is allowed to delete his own comments
                    popup.menuInflater.inflate(R.menu.comment_overflow_delete, popup.menu)
                } else {
                    // can report comments
                    popup.menuInflater.inflate(R.menu.comment_overflow_report, popup.menu)
                }

                popup.setOnMenuItemClickListener { menuItem ->

                    when (menuItem.itemId) {
                        // Each report menu id maps to one CommentReportType, and an unknown id
                        // throws.
                        R.id.menuReportSpam ->
                            onReportComment(comment.id, CommentReportType.SPAM)
                        R.id.menuReportInappropriate ->
                            onReportComment(comment.id, CommentReportType.INAPPROPRIATE)
                        R.id.menuReportAnnoying ->
                            onReportComment(comment.id, CommentReportType.ANNOYING)
                        R.id.menuCommentDelete -> onDeleteComment(comment.id)
                        else -> error("Menu item not found: ${menuItem.itemId}")
                    }

                    // Returning true marks the menu click as handled.
                    true
                }

                popup.show()
            }
        }
    }

    private inner class MediaClickListener : View.OnClickListener {

        var imageTitle: String? = null
        var imageUrl: String? = null
        var mediaType = ""

        override fun onClick(v: View) {
            // Clicks are ignored while imageUrl is null, which happens when no full media URL is
            // bound.
            imageUrl?.also {
                onImageClickedCallback(imageTitle, it, mediaType)
            }
        }
    }
}
