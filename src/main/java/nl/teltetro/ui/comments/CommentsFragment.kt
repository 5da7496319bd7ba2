/*
 * Shows the comment thread for one content item and lets the user post text, audio, photo or video
 * comments to it. Replies from filteredComments go into one adapter, and paged comments from
 * pagedComments go into a second adapter with a load-state footer. Both sit in one reversed
 * RecyclerView, so position 0 is drawn at the bottom. The bottom bar collects input and hands it
 * to CommentsViewModel, whose LiveData streams drive the loader, the error views, the send button
 * and the dialogs. The autoScroll flag links the scroll-to-bottom tab to the scroll listener, and
 * an adapter observer is registered only between onResume and onPause.
 */
package nl.teltetro.ui.comments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import data.AudioState
import data.AuthStatus as Status
import be.joefm.app.R
import app.comments.ui.CommentAdapter
import app.comments.ui.CommentsViewModel
import badge.UnreadBadge as KeyboardState
import app.playback.AudioRecorder
import app.playback.PlayerController
import app.media.MediaCapture
import viewbinding.viewBinding
import comments.CommentReportType
import comments.CurrentItemTracker
import comments.CommentWithMediaState as QCommentState
import nl.teltetro.data.exception.ApiErrorException
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.ui.base.QMessagingBottomBar
import nl.teltetro.ui.image.ImageDetailActivity
import nl.teltetro.ui.video.VideoDetailActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import app.extensions.hasPermission as allPermissionsGranted
import app.extensions.fadeIn
import app.extensions.fadeOut as fadeOutGone
import app.extensions.isImageUri
import app.extensions.isNetworkConnected as isNetworkAvailable
import app.extensions.isVideoUri
import app.extensions.openInAppBrowser as openWebUrl
import app.extensions.showApiErrorDialog as showAllVariantsErrorDialog
import app.extensions.showMediaPickerSheet as showAnyMediaPickerDialog
import app.extensions.showNetworkErrorDialog as showGenericNetworkErrorMessage
import app.extensions.showNetworkErrorDialog as showNoNetworkMessage
import app.extensions.showLoginDialog as showNotSignedInMessage
import app.extensions.showTemporarily
import app.extensions.showGeneralErrorDialog as showUnknownErrorMessage
import data.MediaType
import app.ui.binding.CommentsDetailBinding as CommentsFragmentBinding
import app.ui.binding.MessageBottomBarBinding as MessagingBottomBarBinding
import app.player2.CommentsLoadStateAdapter

class CommentsFragment : Fragment(R.layout.comments_fragment) {
    /**
     * Read on first use. Bundle.getInt returns 0 for a missing key, so this exception is thrown
     * only when the fragment has no arguments bundle at all.
     */
    private val contentId by lazy {
        arguments?.getInt("nl.teltetro.app.CONTENT_ID")
            ?: throw IllegalArgumentException("Trying to open CommentsFragment without a content id. Rely on newInstance() instead.")
    }

    /**
     * May be null. It is passed unchanged to every view-model call and to both preview activities.
     */
    private val contentTitle by lazy {
        arguments?.getString("nl.teltetro.app.CONTENT_TITLE")
    }

    /**
     * requireArguments throws if no bundle was set. The flag decides setHasFixedSize and nested
     * scrolling in setupViews.
     */
    private val isPreview by lazy {
        requireArguments().getBoolean("nl.teltetro.app.IS_PREVIEW", false)
    }

    /**
     * The ViewModel's owner is the parent fragment, so requireParentFragment throws unless this
     * fragment is nested. The Koin factory receives false and contentId in that order.
     */
    private val viewModel: CommentsViewModel by viewModel(
        ownerProducer = { requireParentFragment() }
    ) {
        parametersOf(false, contentId)
    }

    /**
     * Its only use here is as the constructor argument of the PlayerController.
     */
    private val commentsRepository: CurrentItemTracker by inject()

    /**
     * Built on first playback or on the first onStop, and released in every onStop.
     */
    private val audioPlayer by lazy { PlayerController(commentsRepository) }

    /**
     * Created with the fragment itself. The bottom bar receives it via setAudioUtils, and
     * sendAudioComment reads its recording.
     */
    private val audioRecorder = AudioRecorder(this)

    /**
     * The picker gets three callbacks: a general one that sorts a URI into image or video, and one
     * each for image and video previews.
     */
    private val attachmentPicker = MediaCapture(
        this,
        this::openPreview,
        this::openImagePreview,
        this::openVideoPreview
    )

    /**
     * Set by the tab click and cleared by onScrolled once position 0 is the first visible item.
     */
    private var autoScroll = false

    /**
     * Holds the paged comments. Its footer retry and the load-state listener both work against
     * this adapter.
     */
    private val commentsAdapter by lazy {
        CommentAdapter(
            onPlayAudio = this::playAudioComment,
            onSeekAudio = this::seekAudio,
            onImageClicked = this::onImageClicked,
            onDeleteClicked = this::deleteComment,
            onReportClicked = this::reportComment,
            onUrlClicked = this::openWebUrl
        ).apply {
            // Each load-state change goes to the view model together with the adapter's item count
            // at that moment.
            addLoadStateListener { viewModel.updateLoadState(it, itemCount) }
        }
    }

    /**
     * Non-paged adapter placed in front of the paged comments in the same list.
     */
    private val replyAdapter by lazy {
        // Given the same callbacks as commentsAdapter, so play, seek, delete, report and link taps
        // behave the same in both parts of the list.
        CommentAdapter(
            onPlayAudio = this::playAudioComment,
            onSeekAudio = this::seekAudio,
            onImageClicked = this::onImageClicked,
            onDeleteClicked = this::deleteComment,
            onReportClicked = this::reportComment,
            onUrlClicked = this::openWebUrl
        )
    }

    /**
     * Its retry button calls retry on the paged adapter, not on replyAdapter.
     */
    private val footerAdapter by lazy { CommentsLoadStateAdapter { commentsAdapter.retry() } }

    /**
     * Binds to the existing root view via requireView, so it only works while the fragment has a
     * view.
     */
    private val binding: CommentsFragmentBinding by viewBinding {
        CommentsFragmentBinding.bind(requireView())
    }

    override fun onStop() {
        super.onStop()
        // Releasing in onStop means any audio comment stops whenever the fragment leaves the
        // screen.
        audioPlayer.release()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run first so the adapters and layout manager are attached before the
        // observers start submitting data.
        setupViews()
        observeViewModel()
    }

    /**
     * Attached to replyAdapter only. Because the layout is reversed, an item inserted at position
     * 0 appears at the bottom.
     */
    private val scrollToBottomObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(
            positionStart: Int,
            itemCount: Int
        ) {
            // The cast assumes the layout manager set in setupViews. Example: if the user sees
            // position 0 and one reply is inserted at 0, the list scrolls to show it; if position
            // 3 is first visible, nothing moves.
            val firstVisiblePosition = (binding.commentsRecyclerView.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()

            // Acts only when the insert is at position 0 and the value from findFirstVisibleItemPosition() is also 0.
            // Inserts anywhere else, or while the value is not 0, leave the list as it is.
            if (positionStart == 0 && firstVisiblePosition == 0) {
                binding.commentsRecyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // unregisterAdapterDataObserver throws IllegalStateException for an observer that is
            // not registered. That case is logged instead of crashing.
            replyAdapter.unregisterAdapterDataObserver(scrollToBottomObserver)
        } catch (e: IllegalStateException) {
            Timber.e(e, "Did you forget to register the `scroll to bottom` observer?")
        }
    }

    override fun onResume() {
        super.onResume()

        // Paired with the unregister in onPause. Registering the same observer twice would throw,
        // so both calls must stay in these matching callbacks.
        replyAdapter.registerAdapterDataObserver(scrollToBottomObserver)
    }

    private fun setupViews() {
        binding.also { binding ->
            binding.commentsDetailBottomBar.setAudioUtils(audioRecorder)
            binding.commentsDetailBottomBar.setOnCameraClicked(this::capturePhoto)
            binding.commentsDetailBottomBar.setOnPlusClicked(this::showAttachmentDialog)
            // The recording starts only when RECORD_AUDIO is already granted. Otherwise the
            // recorder asks for permission, and the user has to tap again.
            binding.commentsDetailBottomBar.setOnRecordClicked {
                if (requireContext().allPermissionsGranted(Manifest.permission.RECORD_AUDIO)) {
                    binding.commentsDetailBottomBar.startRecording()
                } else {
                    audioRecorder.requestPermission()
                }
            }

            binding.commentsDetailBottomBar.setOnSendClicked(this::sendTextComment)
            binding.commentsDetailBottomBar.setOnSendAudioClicked(this::sendAudioComment)
            // Shows the hint bubble briefly whenever the bottom bar asks for it.
            binding.commentsDetailBottomBar.setOnShowHint { binding.commentsBottomBarHintBubble.showTemporarily() }

            (binding.commentsRecyclerView.itemAnimator as? SimpleItemAnimator)
                ?.supportsChangeAnimations = false

            // With reverseLayout true, the first adapter position sits at the bottom and the list
            // grows upward.
            val linearLayoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                true
            )

            // Concat order: replies first (bottom), then paged comments, then the load-state
            // footer at the far end (top).
            binding.commentsRecyclerView.adapter = ConcatAdapter(replyAdapter, commentsAdapter.withLoadStateFooter(footerAdapter))
            binding.commentsRecyclerView.layoutManager = linearLayoutManager
            // The preview grows with its rows inside the detail's scroll view; the full thread keeps a fixed size.
            binding.commentsRecyclerView.setHasFixedSize(!isPreview)

            // Setting autoScroll makes the onScrolled handler below keep calling scrollToPosition(0) and stopScroll() on
            // every scroll event until position 0 is reported first.
            binding.commentsScrollToBottomTab.setOnClickListener {
                autoScroll = true
                // stopScroll right after scrollToPosition halts any fling that would otherwise
                // move the list away again.
                binding.commentsRecyclerView.scrollToPosition(0)
                binding.commentsRecyclerView.stopScroll()
            }
            binding.commentsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    // Example: first visible 0 clears autoScroll and fades the tab out. First
                    // visible 7 fades the tab in and, while autoScroll is set, jumps back toward
                    // 0.
                    val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisiblePosition == 0) {
                        autoScroll = false
                        // The visibility checks here and below keep a fade from restarting on
                        // every scroll event.
                        if (binding.commentsScrollToBottomTab.isVisible) binding.commentsScrollToBottomTab.fadeOutGone()
                    } else {
                        if (autoScroll) {
                            binding.commentsRecyclerView.scrollToPosition(0)
                            binding.commentsRecyclerView.stopScroll()
                        }
                        if (!binding.commentsScrollToBottomTab.isVisible) binding.commentsScrollToBottomTab.fadeIn()
                    }
                }
            })

            binding.seeAllComments.setOnClickListener {
                // Reloads the thread through the view model. The button's visibility follows
                // isCommentListVisible further down.
                viewModel.refresh()
            }

            // Nested scrolling is on only for the full thread, matching the fixed-size setting
            // above.
            binding.commentsRecyclerView.isNestedScrollingEnabled = !isPreview
        }
    }

    private fun observeViewModel() {
        // Paging data is tied to the view lifecycle, so submission stops when the view is
        // destroyed.
        viewModel.pagedComments.observe(viewLifecycleOwner, Observer { comments ->
            commentsAdapter.submitData(viewLifecycleOwner.lifecycle, comments)
        })

        // Filtered comments fill the reply part of the list at the bottom.
        viewModel.filteredComments.observe(viewLifecycleOwner, Observer { comments ->
            replyAdapter.submitData(viewLifecycleOwner.lifecycle, comments)
        })

        // Only one of the error layout and the loader is shown. A null resource or any other
        // status changes nothing.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer { channelDetailsResource ->
            when (channelDetailsResource?.status) {
                Status.ERROR -> {
                    binding.commentsErrorLayout.setException(channelDetailsResource.error)
                    binding.commentsErrorLayout.visibility = View.VISIBLE
                    binding.commentsLoader.visibility = View.GONE
                }
                Status.LOADING -> {
                    binding.commentsErrorLayout.visibility = View.GONE
                    binding.commentsLoader.visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    binding.commentsErrorLayout.visibility = View.GONE
                    binding.commentsLoader.visibility = View.GONE
                }
                else -> Unit
            }
        })

        // The send button is disabled while a post is in flight. On success the bar is reset and
        // cleared; on error the button is enabled again and a dialog is picked by error type.
        viewModel.commentItemUpdates.observe(viewLifecycleOwner, Observer { postCommentResponse ->
            val sendButton = MessagingBottomBarBinding.bind(binding.commentsDetailBottomBar).bottomBarActionIcon

            when (postCommentResponse?.status) {
                Status.LOADING -> {
                    sendButton.isEnabled = false
                }

                Status.SUCCESS -> {
                    binding.commentsDetailBottomBar.reset()
                    binding.commentsDetailBottomBar.clearText()
                }

                Status.ERROR -> {
                    sendButton.isEnabled = true

                    val error = postCommentResponse.error
                    // Errors are checked in a fixed order: the two exception objects by equality
                    // first, then any ApiErrorException by type. Every dialog except the sign-in
                    // one offers a retry through resendComment.
                    if (error == NoNetworkException) {
                        requireActivity().showNoNetworkMessage { resendComment() }
                    } else if (error == NotSignedInException) {
                        requireActivity().showNotSignedInMessage()
                    } else if (error is ApiErrorException) {
                        requireActivity().showAllVariantsErrorDialog(postCommentResponse.error?.message) {
                            resendComment()
                        }
                    } else {
                        requireActivity().showUnknownErrorMessage { resendComment() }
                    }
                }

                else -> Unit
            }
        })

        // A success consumes the event so it is not handled again. Errors show dialogs with no
        // retry.
        viewModel.newCommentId.observe(viewLifecycleOwner, Observer { resourceEvent ->
            when (resourceEvent?.status) {
                Status.SUCCESS -> {
                    // Marks the event as handled
                    resourceEvent.data?.getContentIfNotHandled()?.let { }
                }

                Status.ERROR -> {
                    val error = resourceEvent.error
                    if (error == NoNetworkException) {
                        requireActivity().showGenericNetworkErrorMessage()
                    } else if (error == NotSignedInException) {
                        requireActivity().showNotSignedInMessage()
                    } else if (error is ApiErrorException) {
                        requireActivity().showUnknownErrorMessage(resourceEvent.error?.message)
                    } else {
                        requireActivity().showUnknownErrorMessage()
                    }
                }

                else -> Unit
            }
        })

        // Only failures of comment removal are handled, with the same dialog choice as
        // newCommentId. Success and loading are ignored.
        viewModel.removedCommentId.observe(viewLifecycleOwner, Observer { commenthideEvent ->
            when (commenthideEvent?.status) {
                Status.ERROR -> {
                    val error = commenthideEvent.error
                    if (error == NoNetworkException) {
                        requireActivity().showGenericNetworkErrorMessage()
                    } else if (error == NotSignedInException) {
                        requireActivity().showNotSignedInMessage()
                    } else if (error is ApiErrorException) {
                        requireActivity().showUnknownErrorMessage(commenthideEvent.error?.message)
                    } else {
                        requireActivity().showUnknownErrorMessage()
                    }
                }

                else -> Unit
            }
        })

        // When the keyboard state is CLOSED, the input field loses focus before the bar collapses.
        // An OPEN state expands the bar.
        viewModel.observeKeyboard(requireActivity())
            .observe(viewLifecycleOwner, Observer {
                when (it) {
                    KeyboardState.OPEN -> binding.commentsDetailBottomBar.expand()
                    KeyboardState.CLOSED -> {
                        binding.commentsDetailBottomBar.findViewById<EditText>(R.id.bottomBarInputField).clearFocus()
                        binding.commentsDetailBottomBar.collapse()
                    }
                    else -> Unit
                }
            })

        // Both adapters get the same profile id, which is null when no user info is present.
        viewModel.userInfoLive.observe(viewLifecycleOwner, Observer { info ->
            commentsAdapter.setUserProfileId(info?.profileId)
            replyAdapter.setUserProfileId(info?.profileId)
        })

        // True shows the see-all button and false hides it.
        viewModel.isCommentListVisible.observe(viewLifecycleOwner, Observer { shouldShowError ->
            if (shouldShowError) {
                binding.seeAllComments.visibility = View.VISIBLE
            } else {
                binding.seeAllComments.visibility = View.GONE
            }
        })

        // True shows the whole list container and false hides it.
        viewModel.canPostComment.observe(viewLifecycleOwner, Observer { shouldShowError ->
            if (shouldShowError) {
                binding.listContainer.visibility = View.VISIBLE
            } else {
                binding.listContainer.visibility = View.GONE
            }
        })
    }

    /**
     * For request code 1100 or 1200 with RESULT_OK, the bar text is cleared. Any other code or
     * result is ignored, and the intent data is never read.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    binding.commentsDetailBottomBar.clearText()
                }
            }

            1200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    binding.commentsDetailBottomBar.clearText()
                }
            }
        }
    }

    /**
     * Each view-model call also gets this fragment's contentId and contentTitle.
     */
    private fun deleteComment(sourceId: Long) =
        viewModel.deleteComment(sourceId, contentId, contentTitle)

    private fun reportComment(
        sourceId: Long,
        reportType: CommentReportType
    ) = viewModel.reportComment(sourceId, contentId, contentTitle, reportType)

    /**
     * Image media opens a one-item image viewer, and video media opens the video viewer with the
     * parsed URI. Any other media type does nothing.
     */
    private fun onImageClicked(
        comment: String?,
        media: String,
        mediaType: String
    ) {
        if (mediaType == MediaType.IMAGE.value) {
            ImageDetailActivity.start(
                requireContext(),
                listOf(media)
            )
        } else {
            if (mediaType == MediaType.VIDEO.value) {
                VideoDetailActivity.start(
                    requireContext(),
                    Uri.parse(media)
                )
            }
        }
    }

    /**
     * The three choices map to picking media, requesting the video permission and requesting the
     * photo permission.
     */
    private fun showAttachmentDialog() {
        requireActivity().showAnyMediaPickerDialog(
            attachmentPicker::pickMedia,
            attachmentPicker::requestVideoPermission,
            attachmentPicker::requestPhotoPermission
        )
    }

    private fun openImagePreview(imagePath: Uri?) {
        // A null URI, for example from a cancelled pick, opens nothing. The current bar text is
        // passed along with the image.
        if (imagePath == null) return
        CommentImagePreviewActivity.start(
            this@CommentsFragment,
            contentId,
            contentTitle,
            imagePath,
            binding.commentsDetailBottomBar.getText()
        )
    }

    /**
     * Image detection runs before video detection. A URI that matches neither opens no preview.
     */
    private fun openPreview(videoPath: Uri?) {
        if (videoPath != null) {
            if (videoPath.isImageUri(requireContext())) {
                openImagePreview(videoPath)
            } else if (videoPath.isVideoUri(requireContext())) {
                openVideoPreview(videoPath)
            }
        }
    }

    /**
     * Same rule as openImagePreview: a null URI returns early, and the bar text travels with the
     * video.
     */
    private fun openVideoPreview(videoPath: Uri?) {
        if (videoPath == null) return
        CommentVideoPreviewActivity.start(
            this@CommentsFragment,
            contentId,
            contentTitle,
            videoPath,
            binding.commentsDetailBottomBar.getText()
        )
    }

    private fun playAudioComment(comment: QCommentState) {
        // A stored error takes priority over the audio state through the elvis, so a failed item
        // always goes to the Throwable branch.
        when (comment.mediaWithState.error ?: comment.mediaWithState.audioState) {
            is AudioState.AudioStatePlaying -> {
                audioPlayer.pausePlayback(comment.mediaWithState)
            }
            is AudioState.AudioStatePaused -> {
                audioPlayer.resumePlayback(comment.mediaWithState)
            }
            // Playback starts only when the device has a network connection. Otherwise the network
            // dialog is shown.
            AudioState.AudioStateIdle -> {
                if (requireContext().isNetworkAvailable()) {
                    audioPlayer.startPlayback(comment.mediaWithState)
                } else {
                    requireActivity().showGenericNetworkErrorMessage()
                }
            }
            is Throwable -> {
                // Shows a general error if online and a network error if offline. The item's
                // playback is then stopped in either case.
                if (requireContext().isNetworkAvailable()) {
                    requireActivity().showUnknownErrorMessage()
                } else {
                    requireActivity().showGenericNetworkErrorMessage()
                }
                audioPlayer.stopPlayback(comment.mediaWithState)
            }
        }
    }

    private fun seekAudio(comment: QCommentState) {
        // The seek target comes from the comment's media state, not from a separate argument.
        audioPlayer.seekTo(comment.mediaWithState)
    }

    private fun sendAudioComment() {
        // If the recorder has no recording, nothing is posted.
        audioRecorder.getRecording()?.let { wavFile ->
            viewModel.postAudioComment(
                contentId,
                contentTitle,
                wavFile
            )
        }
    }

    /**
     * Sends again whatever the bottom bar currently holds: the typed text or the recorded audio.
     */
    private fun resendComment() {
        // Only the IsTyping state resends text. Every other state resends the current recording.
        if (binding.commentsDetailBottomBar.getState() == QMessagingBottomBar.BottomBarState.IsTyping) {
            sendTextComment(binding.commentsDetailBottomBar.getText())
        } else {
            sendAudioComment()
        }
    }

    private fun capturePhoto() {
        // The camera button only asks the picker for the photo permission.
        attachmentPicker.requestPhotoPermission()
    }

    private fun sendTextComment(message: String) {
        viewModel.postTextComment(contentId, contentTitle, message)
    }

    companion object {
        /**
         * isPreviewMode defaults to false, so callers get the full thread unless they ask for a
         * preview.
         */
        fun newInstance(
            contentId: Int,
            contentTitle: String?,
            contentDate: Long?,
            isPreviewMode: Boolean = false
        ) = CommentsFragment().apply {
            arguments = createArguments(contentId, contentTitle, contentDate, isPreviewMode)
        }

        /**
         * Builds the argument bundle without creating a fragment. contentDate is added only when
         * it is not null.
         */
        fun createArguments(
            contentId: Int,
            contentTitle: String?,
            contentDate: Long?,
            isPreviewMode: Boolean
        ) =
            bundleOf(
                "nl.teltetro.app.CONTENT_ID" to contentId,
                "nl.teltetro.app.CONTENT_TITLE" to contentTitle,
                "nl.teltetro.app.IS_PREVIEW" to isPreviewMode
            ).also { bundle ->
                contentDate?.let { bundle.putLong("nl.teltetro.app.CONTENT_DATE", it) }
            }
    }
}
