/*
 * Renders one comment row with an avatar, sender name, timestamp and an audio player made of a
 * play button and a seek bar, and passes taps, seeks, deletions and reports to callbacks supplied
 * by the owner. bind stores the comment and the user's profile id, then replays the comment's
 * audio state through onAudioStateChanged. The owner can also call onAudioStateChanged directly as
 * playback progresses, and each call swaps currentComment for a copy that holds the new state. The
 * seek bar listener and showPlayingProgress share the seeking flag, so playback updates do not
 * move the thumb while the user drags it. The overflow menu offers delete for the user's own
 * comments and report options for any other.
 */
package app.comments.ui

import android.content.ComponentCallbacks
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.extensions.formatMilliseconds
import app.extensions.formatRelativeDateTime
import app.extensions.formatSeconds
import app.ui.binding.CommentAudioItemBinding
import be.joefm.app.R
import coil.ImageLoader
import coil.request.ImageRequest
import comments.CommentItem
import comments.CommentReportType
import comments.CommentType
import comments.CommentWithMediaState
import data.AudioState
import kotlin.time.Duration
import org.koin.android.ext.android.get
import org.koin.core.context.GlobalContext

/**
 * The play and seek callbacks receive the holder's latest CommentWithMediaState, while delete and
 * report receive only the comment id.
 */
class CommentViewHolder(private val binding: CommentAudioItemBinding,
                        private val onPlayButtonCallback: (CommentWithMediaState) -> Unit,
                        private val onSeekBarCallback: (CommentWithMediaState) -> Unit,
                        private val onDeleteComment: (Long) -> Unit,
                        private val onReportComment: (Long, CommentReportType) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Null until the first bind; the handlers that need it return early while it is null.
     */
    private var currentComment: CommentWithMediaState? = null
    /**
     * True while the user's finger is on the seek bar; showPlayingProgress then leaves the
     * progress alone.
     */
    private var seeking: Boolean = false
    /**
     * Created once and attached in init, so rebinding a recycled row reuses the same listeners.
     */
    private val onPlayClick: View.OnClickListener = View.OnClickListener(this::onPlayButtonClicked)
    private val onOverflowClick: View.OnClickListener = View.OnClickListener(this::showOverflowMenu)
    private val seekBarListener: SeekBarListener = SeekBarListener()
    /**
     * Resolved on first use from itemView's context and then cached for all later binds.
     */
    private val commentTextColor: Int by lazy { ContextCompat.getColor(itemView.context, R.color.commentTextColor) }
    private val primaryColor: Int by lazy { ContextCompat.getColor(itemView.context, R.color.colorPrimary) }
    /**
     * Compared with the author's profileId to choose the overflow menu; a null value never
     * matches, so the report menu is shown.
     */
    private var currentUserProfileId: Int? = null

    init {
        binding.playIcon.setOnClickListener(onPlayClick)
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener)
        binding.overflow.setOnClickListener(onOverflowClick)
    }

    /**
     * Keeps currentComment in step with playback so later play and seek callbacks carry the newest
     * state, then redraws. Idle resets to zero, playing and paused update the bar, and any other
     * state leaves the UI as it is.
     */
    fun onAudioStateChanged(audioState: AudioState) {
        val comment = currentComment ?: return
        currentComment = comment.copy(mediaWithState = comment.mediaWithState.copy(audioState = audioState))

        when (audioState) {
            AudioState.AudioStateIdle -> resetProgress()
            is AudioState.AudioStatePlaying -> showPlayingProgress(audioState)
            is AudioState.AudioStatePaused -> showPausedProgress(audioState)
            else -> {}
        }
    }

    fun bind(commentWithState: CommentWithMediaState, userProfileId: Int?) {
        // Any type other than COMMENT gets the studio styling: spacing shown, overflow menu hidden
        // and the sender name in the primary color.
        val isComment = commentWithState.comment?.type == CommentType.COMMENT
        val placeholder = when {
            isComment -> {
                binding.reactionSpacing.visibility = View.GONE
                binding.overflow.visibility = View.VISIBLE
                binding.senderName.setTextColor(commentTextColor)
                R.drawable.avatar_user_placeholder
            }
            else -> {
                binding.reactionSpacing.visibility = View.VISIBLE
                binding.overflow.visibility = View.GONE
                binding.senderName.setTextColor(primaryColor)
                R.drawable.avatar_studio_placeholder
            }
        }
        // From here on, bind requires comment to be non-null.
        val comment = commentWithState.comment!!

        binding.timestamp.text = comment.commentedAt.formatRelativeDateTime(itemView.context)
        // A negative commentedAt hides the timestamp, although the text is still formatted first.
        binding.timestamp.isVisible = comment.commentedAt >= 0

        binding.senderName.text = comment.from.name
        binding.senderName.isVisible = comment.from.name.isNotEmpty()

        val avatarUrl = comment.from.image
        // Prefer the Koin-provided image loader; build a default one when Koin is not started
        val imageLoader: ImageLoader = try {
            // When the avatar's context implements ComponentCallbacks, such as an Activity, Koin's
            // extension resolves from it; otherwise the global Koin context is used.
            // GlobalContext.get() throws IllegalStateException when no Koin application is
            // running, which leads to the catch block.
            val activity: ComponentCallbacks? = binding.senderAvatar.context as? ComponentCallbacks
            if (activity != null) {
                val instance = activity
                instance.get<ImageLoader>() ?: GlobalContext.get().get<ImageLoader>()
            } else {
                GlobalContext.get().get<ImageLoader>()
            }
        } catch (e: IllegalStateException) {
            ImageLoader.Builder(binding.senderAvatar.context).build()
        }
        // The same placeholder is shown while loading and when avatarUrl is null, so studio and
        // user rows look different even without an image.
        val request = ImageRequest.Builder(binding.senderAvatar.context).data(avatarUrl).target(binding.senderAvatar)
        request.placeholder(placeholder)
        request.fallback(placeholder)
        imageLoader.enqueue(request.allowHardware(false).build())

        // Stored before the onAudioStateChanged call below, which returns early when there is no
        // current comment.
        currentComment = commentWithState
        currentUserProfileId = userProfileId
        // A null media or duration leaves the label empty; the value is formatted as seconds.
        binding.duration.text = comment.media?.duration?.run { formatSeconds(this) }

        // Replays the stored state so a recycled row shows this comment's progress rather than the
        // previous comment's.
        onAudioStateChanged(commentWithState.mediaWithState.audioState)
    }

    private fun onPlayButtonClicked(view: View) {
        invokePlayCallback()
    }

    fun invokePlayCallback() {
        currentComment?.let { onPlayButtonCallback(it) }
    }

    /**
     * Also writes the time label directly, because setting progress to 0 when it is already 0 does
     * not fire onProgressChanged.
     */
    fun resetProgress() {
        binding.playIcon.setImageResource(R.drawable.messages_play_button)
        binding.seekBar.progress = 0
        binding.currentTime.text = 0.formatMilliseconds()
    }

    /**
     * Sets max and progress even while the user drags. The listener then updates the time label.
     * Durations are cut to Int milliseconds.
     */
    fun showPausedProgress(audioState: AudioState.AudioStatePaused) {
        binding.playIcon.setImageResource(R.drawable.messages_play_button)
        binding.seekBar.max = audioState.duration.inWholeMilliseconds.toInt()
        binding.seekBar.progress = audioState.position.inWholeMilliseconds.toInt()
    }

    /**
     * Progress is skipped while seeking, and a zero position keeps the previous progress in place.
     */
    fun showPlayingProgress(audioState: AudioState.AudioStatePlaying) {
        binding.playIcon.setImageResource(R.drawable.messages_pause_button)
        if (binding.seekBar.max != audioState.duration.inWholeMilliseconds.toInt()) {
            binding.seekBar.max = audioState.duration.inWholeMilliseconds.toInt()
        }

        if (!seeking && audioState.position > Duration.ZERO) {
            binding.seekBar.progress = audioState.position.inWholeMilliseconds.toInt()
        }
    }

    /**
     * The popup is anchored to the duration label. The delete menu is chosen only when a profile
     * id is known and equals the author's id.
     */
    private fun showOverflowMenu(view: View) {
        val comment = currentComment ?: return
        val commentData = comment.comment ?: return
        val popupMenu = PopupMenu(itemView.context, binding.duration)
        popupMenu.menuInflater.inflate(
            if (currentUserProfileId != null && currentUserProfileId == commentData.from.profileId) R.menu.comment_overflow_delete else R.menu.comment_overflow_report,
            popupMenu.menu)

        popupMenu.setOnMenuItemClickListener { menuItem ->
            onOverflowItemSelected(commentData, menuItem)
        }

        popupMenu.show()
    }

    /**
     * Each report item maps to one CommentReportType, and an unknown item id throws. Returning
     * true marks the click as handled.
     */
    private fun onOverflowItemSelected(comment: CommentItem, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuReportInappropriate -> onReportComment(comment.id, CommentReportType.INAPPROPRIATE)
            R.id.menuReportAnnoying -> onReportComment(comment.id, CommentReportType.ANNOYING)
            R.id.menuReportSpam -> onReportComment(comment.id, CommentReportType.SPAM)
            R.id.menuCommentDelete -> onDeleteComment(comment.id)
            else -> throw IllegalStateException("Menu item not found: ${item.itemId}")
        }

        return true
    }

    inner class SeekBarListener : SeekBar.OnSeekBarChangeListener {
        /**
         * The time label follows every change, whether from the user or from code. The seek
         * callback fires only for user drags while the comment is playing or paused, and it
         * receives the comment, not the progress value.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            binding.currentTime.text = progress.formatMilliseconds()
            val comment = currentComment ?: return
            if (fromUser && (comment.mediaWithState.isPlaying || comment.mediaWithState.audioState is AudioState.AudioStatePaused)) {
                onSeekBarCallback(comment)
            }
        }

        /**
         * Start and stop toggle seeking, which showPlayingProgress checks.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            seeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seeking = false
        }
    }
}
