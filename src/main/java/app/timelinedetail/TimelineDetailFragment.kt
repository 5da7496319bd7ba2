/*
 * Shows a single timeline item on a detail screen, with a media header, an HTML body in a web
 * view, tags, comments and a list of related items. onViewCreated picks the item from saved state
 * or arguments and passes it to the view model. observeViewModel then turns each loading, success
 * or error status into view changes, and onTimelineItemLoaded binds the loaded item. Events from
 * the web view go through handleHybridEvent, which hands audio, navigation and deeplinks to the
 * activity-wide MainViewModel. The loading shimmer stays up until the web view reports ReadyForApp
 * and its height changes, or until the item turns out to have no summary.
 */
package app.timelinedetail

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.commit
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsContentObject
import analytics.AnalyticsTracker
import analytics.ContentType
import app.player2.BackClickEvent
import app.player2.BaseFragment
import app.player2.FileChooserHandler
import app.player2.GeolocationPermissionHandler
import app.player2.LikeClickEvent
import app.player2.MediaPermissionHandler
import app.player2.ShareClickEvent
import be.joefm.app.R
import app.comments.ui.CommentsViewModel
import app.ui.binding.TimelineDetailBinding as FragmentTimelineDetailBinding
import dev.chrisbanes.insetter.applyInsetter
import app.di.ViewPoolType
import app.extensions.formatRelativeDate
import app.extensions.handleNavigationEvent
import app.extensions.hideKeyboard
import app.extensions.observeEvents
import app.extensions.openInExternalBrowser
import app.extensions.openLogin
import app.extensions.setDrawableSize
import app.extensions.setFullscreenLayout
import app.extensions.setImmersiveMode
import app.extensions.showGeneralErrorDialog
import app.extensions.showNetworkErrorDialog
import app.events2.DeeplinkEvent
import app.events2.UiEvent
import app.events2.NavigateEvent
import app.events2.PlayChannelAudio
import app.events2.PlayOnDemandAudio
import app.events2.ReadyForApp
import app.events2.NavigationEvent
import app.events2.ShowAuthenticationEvent
import app.events2.StartedPlayingAudio
import app.events2.StopAudio
import app.events2.StoppedPlayingAudio
import data.AuthStatus
import nl.teltetro.analytics.SharingReceiver
import nl.teltetro.data.exception.NoNetworkException
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.timeline.ImagesItem
import nl.teltetro.data.timeline.Partner
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.VideoItem
import nl.teltetro.ui.comments.CommentsFragment
import nl.teltetro.ui.image.ImageDetailActivity
import nl.teltetro.ui.main.MainActivity
import nl.teltetro.ui.main.MainViewModel
import nl.teltetro.ui.player_view.QVideoPlayerView
import nl.teltetro.ui.timelinedetail.TimelineDetailWebView
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.getScopeId
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import badge.UnreadBadge as KeyboardState
import timber.log.Timber
import app.filter.TimelineAdapter
import player.ActivityInfoCallback
import viewbinding.viewBinding
import java.util.Date
import kotlin.math.min

class TimelineDetailFragment : BaseFragment(R.layout.fragment_timeline_detail) {

    /**
     * When true, a toolbar back click only hides the keyboard instead of going back through the
     * activity.
     */
    private var standalone = false

    override val insetMode: BaseFragment.InsetMode = BaseFragment.InsetMode.SHOW_UNCHANGED

    /**
     * Gives the content container a bottom padding equal to the bottom inset, so its last rows
     * stay above the system bars.
     */
    override fun getInsetsListener(): ((Int) -> Unit)? = { bottom ->
        binding.timelineDetailContentContainer.setPadding(
            0, 0, 0, bottom
        )
    }

    val shouldEdgeToEdge = true

    // Releases the scroll listener and the web view when the view is destroyed
    private val binding by viewBinding(
        {
            // The cast selects the NestedScrollView overload of setOnScrollChangeListener, which
            // is how the listener set in onViewCreated is cleared.
            it?.contentContainer?.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            it?.contentWebView?.destroy()
        }
    ) { FragmentTimelineDetailBinding.bind(requireView()) }

    private val timelineItem: TimelineItem by lazy {
        // Reads only the arguments, never the saved state, and throws if the item is missing. The
        // comments fragment and comments view model therefore stay tied to the item the fragment
        // was created with.
        BundleCompat.getParcelable(requireArguments(), "nl.teltetro.app.TIMELINE_ITEM", TimelineItem::class.java)!!
    }

    private val viewModel: TimelineDetailViewModel by viewModel()
    private val commentsViewModel: CommentsViewModel by viewModel { parametersOf(true, timelineItem.id) }
    private val mainViewModel: MainViewModel by activityViewModel()

    private val analytics by inject<AnalyticsTracker>()

    /**
     * Looks up the pool by qualifier in a Koin scope keyed on the host activity's scope id. NONE
     * skips locking because it is only read from the main thread in onViewCreated.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().getOrCreateScope<ComponentActivity>(requireActivity().getScopeId())
            .get(named(ViewPoolType.Timeline))
    }

    private val relatedAdapter: TimelineAdapter by lazy {
        TimelineAdapter(viewModel::openItem)
    }

    private val fileChooser = FileChooserHandler(this)

    private val webPermissionHandler = MediaPermissionHandler(this)

    private val locationPermissionHandler = GeolocationPermissionHandler(this)

    /**
     * Assigned in onViewCreated. The orientation callback writes to it, so that assignment must
     * happen before the header can request an orientation.
     */
    private lateinit var videoPlayerController: QVideoPlayerView.BackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The comments fragment is only added on first creation
        if (savedInstanceState == null) {
            // The FragmentManager restores the child on recreation, so adding it again here would
            // create a second comments fragment.
            childFragmentManager.commit {
                setReorderingAllowed(true)
                add(
                    R.id.comments_fragment,
                    CommentsFragment.newInstance(
                        timelineItem.id,
                        timelineItem.title,
                        timelineItem.publishedAt.time,
                        true
                    ), COMMENTS_TAG
                )
            }
        }
    }

    override fun onPause() {
        // Pauses the web view before the fragment pauses, and resumes it only after
        // super.onResume, so it runs only while the fragment is resumed.
        binding.contentWebView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.contentWebView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the view model's current item, not the argument. After selectItemById that can be
        // a different item, and onViewCreated restores it from here.
        outState.putParcelable("nl.teltetro.app.TIMELINE_ITEM", viewModel.currentItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state wins over arguments, so a recreated screen shows the last selected item
        // rather than the one it was opened with.
        val itemFromPreviousState = (savedInstanceState ?: arguments)?.let {
            BundleCompat.getParcelable(it, "nl.teltetro.app.TIMELINE_ITEM", TimelineItem::class.java)
        }

        // also returns the item, so refresh runs only when neither bundle holds an item.
        itemFromPreviousState?.also { viewModel.selectItem(it) } ?: viewModel.refresh()

        // Logs the screen with whatever the view model holds as current right after selection,
        // including the publish time.
        analytics.logScreen(
            "item",
            AnalyticsContentObject(
                viewModel.currentItem?.id,
                viewModel.currentItem?.title,
                ContentType.ARTICLE,
                viewModel.currentItem?.publishedAt?.time,
            ).toBundle()
        )

        // The callback is tied to the header's video player. It is enabled only while the player
        // is fullscreen, so back leaves fullscreen before it leaves the screen.
        videoPlayerController = QVideoPlayerView.BackPressedCallback(binding.detailHeader.videoPlayerView)

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            videoPlayerController
        )

        observeViewModel()

        binding.toolbar.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }

        binding.errorLayout.onRetry = { viewModel.refresh() }

        binding.toolbar.setOnClickListener {
            // The toolbar reports back, like and share clicks as typed events, and anything else
            // is ignored.
            when (it) {
                is BackClickEvent -> {
                    if (standalone) {
                        requireActivity().hideKeyboard()
                    } else {
                        requireActivity().onBackPressed()
                    }
                }
                is LikeClickEvent -> {
                    // The event name follows the new liked state: true logs "favorite", false logs
                    // "unfavorite".
                    analytics.logEvent(
                        if (it.isLiked) "favorite" else "unfavorite",
                        analyticsBundle()
                    )

                    viewModel.favoriteArticle(it.isLiked)
                }
                is ShareClickEvent -> {
                    viewModel.shareArticle(getString(R.string.app_name))
                }
            }
        }

        binding.detailHeader.setLifecycle(viewLifecycleOwner)
        binding.detailHeader.onImageClickListener = { images, currentPosition ->
            ImageDetailActivity.start(requireContext(), images, currentPosition)
        }
        binding.detailHeader.setAudioInterruptListener { pause ->
            if (pause) {
                mainViewModel.pausePlayback()
            } else {
                mainViewModel.resumePlayback()
            }
        }

        binding.detailHeader.setGetActivityInfoCallback(object : ActivityInfoCallback {
            override fun onOrientationRequested(targetOrientation: Int, isFullscreen: Boolean) {
                val activity = requireActivity()
                activity.requestedOrientation = targetOrientation
                // Portrait restores the normal fullscreen layout, and any other orientation hides
                // the system bars. Enabling the back callback only when isFullscreen is true means
                // back exits fullscreen video first.
                if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.setFullscreenLayout()
                } else {
                    activity.setImmersiveMode()
                }
                videoPlayerController.isEnabled = isFullscreen
            }
        }
        )

        // The toolbar starts transparent over the header and fades in as the content scrolls.
        binding.toolbar.backgroundAlpha = 0f

        // Alpha grows linearly with scroll and is capped at 1. For example, with a toolbar height
        // of 160, scrollY 80 gives 0.5 and scrollY 240 gives 1.
        binding.contentContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.toolbar.backgroundAlpha = min(
                scrollY.toFloat() / binding.toolbar.height,
                1f
            )
        })

        // Tags

        binding.tagView.onClickListener = { tag: Tag ->
            analytics.logEvent(
                "select_filter",
                AnalyticsContentObject(
                    tag.id,
                    tag.name,
                    ContentType.ARTICLE
                ).toBundle()
            )
            (activity as? MainActivity)?.openTagTimeline(tag)
        }

        // Share
        binding.bottomShareButton.setOnClickListener { v: View -> onShareButtonClick(v) }
        binding.bottomShareButton.setDrawableSize(R.dimen.share_this_message_icon_size)

        // Every UiEvent sent by the page's script bridge ends up in handleHybridEvent.
        binding.contentWebView.eventListener = this::handleHybridEvent

        binding.contentWebView.onChooseFile = fileChooser::handle

        binding.contentWebView.onHandleLocationPermissionRequest = locationPermissionHandler::handle

        binding.contentWebView.onHandleWebPermissionRequest = webPermissionHandler::handle

        binding.relatedRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.relatedRecycler.adapter = relatedAdapter
        binding.relatedRecycler.setRecycledViewPool(recycledViewPool)
        ContextCompat.getDrawable(requireContext(), R.drawable.timeline_divider)?.also { d ->
            binding.relatedRecycler.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(d)
            })
        }

        // The recycler lays out inside the outer NestedScrollView and scrolls with it instead of
        // on its own.
        binding.relatedRecycler.isNestedScrollingEnabled = false

        // Scroll back to the top once the content has been laid out
        binding.contentContainer.post {
            // The posted action runs later, by which point the fragment may have been detached, so
            // it checks before touching the binding.
            if (isAdded && !isRemoving) {
                binding.contentContainer.scrollTo(0, 0)
            }
        }
    }

    /**
     * Unlike the screen log, this bundle carries no publish time. It is shared by the like events
     * and the share callback.
     */
    private fun analyticsBundle() = AnalyticsContentObject(
        viewModel.currentItem?.id,
        viewModel.currentItem?.title,
        ContentType.ARTICLE
    ).toBundle()

    private fun onShareButtonClick(view: View) {
        viewModel.shareArticle(getString(R.string.app_name))
    }

    private fun handleHybridEvent(event: UiEvent) {
        // Audio started in the page pauses the app's own player, and audio stopped there resumes
        // it, so the two do not play at once. Unknown events are only logged.
        when (event) {
            is StartedPlayingAudio -> mainViewModel.pausePlayback()
            is StoppedPlayingAudio -> mainViewModel.resumePlayback()
            is NavigateEvent -> handleLinkEvent(event)
            is NavigationEvent -> handleNavigationEvent(event)
            is ShowAuthenticationEvent -> activity?.openLogin()
            is PlayChannelAudio -> mainViewModel.handlePlayChannelAudio(event)
            is PlayOnDemandAudio -> mainViewModel.handlePlayOnDemandEvent(event)
            is StopAudio -> mainViewModel.stopPlayer()
            is DeeplinkEvent -> mainViewModel.handleDeeplink(event)
            is ReadyForApp -> revealContent()
            else -> Timber.i("TimelineDetailFragment not interested in $event")
        }
    }

    private fun handleLinkEvent(event: NavigateEvent) {
        // In-app links open inside MainActivity, and nothing happens if the host is another
        // activity. Any exception from opening an external link is logged and swallowed.
        if (event.inApp) {
            (activity as? MainActivity)?.openWebPage(event.url)
        } else {
            try {
                openInExternalBrowser(event.url)
            } catch (e: Exception) {
                Timber.e(e, "Something went wrong while trying to handle ${event.url}: ${e.message}")
            }
        }
    }

    private fun revealContent() {
        // The event can arrive after the view is gone, and binding needs a live view.
        view ?: return

        with(binding) {
            val webView = contentWebView
            val shimmerView = contentShimmer.root
            val contentView = contentLoaded

            // Posting waits until the web view has handled its pending layout before the listener
            // is attached.
            webView.post {
                showContentWhenLaidOut(
                    webView,
                    contentView,
                    shimmerView
                )
            }
        }
    }

    private fun showContentWhenLaidOut(
        webView: TimelineDetailWebView,
        content: LinearLayout,
        shimmer: LinearLayout
    ) {

        // Waits for the first layout in which the web view's bottom edge moves, which is when the
        // rendered page changes its height. It then hides the shimmer on the next frame and
        // removes itself, so it acts only once.
        webView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (bottom != oldBottom) {
                    shimmer.post {
                        shimmer.isVisible = false
                    }

                    v.removeOnLayoutChangeListener(this)
                }
            }
        })

        // The listener is attached before this call, so a layout change that follows it is not
        // missed.
        webView.onContentReady()

        // The content is shown at once, with the shimmer still on top until the listener hides it.
        content.isVisible = true
    }

    /**
     * Forwards the value given as position, together with the current item's title and publish
     * time, to MainActivity's comments thread.
     */
    private fun updateMainActivity(position: Int) {
        (activity as? MainActivity)?.openCommentsThread(
            position,
            viewModel.currentItem?.title,
            viewModel.currentItem?.publishedAt?.time
        )
    }

    private fun observeViewModel() {
        viewModel.timeline.observe(viewLifecycleOwner) {
            // LOADING and SUCCESS both show the shimmer and hide the loaded content. Content is
            // only revealed by ReadyForApp or by the no-summary branch in onTimelineItemLoaded.
            when (it.status) {

                AuthStatus.LOADING -> {
                    with(binding) {
                        error.isGone = true
                        // The error layout always mirrors the visibility of the error view.
                        errorLayout.isGone = error.isGone
                        contentContainer.isVisible = true
                        contentShimmer.root.isVisible = true
                        contentLoaded.isVisible = false
                    }

                    // Partial data may arrive while loading. A missing date falls back to now and
                    // a missing count falls back to 0, so the caption shows only the date.
                    onTitleChanged(it.data?.title)
                    onCommentCountChanged(
                        it.data?.publishedAt ?: Date(),
                        it.data?.commentCount ?: 0
                    )

                    binding.detailHeader.setImage(it.data?.imageUrl)
                }

                AuthStatus.SUCCESS -> {
                    with(binding) {
                        error.isGone = true
                        errorLayout.isGone = error.isGone
                        contentContainer.isVisible = true
                        contentShimmer.root.isVisible = true
                        contentLoaded.isVisible = false
                    }
                    // SUCCESS is expected to carry data, and the !! throws otherwise.
                    onTimelineItemLoaded(it.data!!)
                }

                AuthStatus.ERROR -> {
                    // On error the whole content area is hidden and only the error layout with its
                    // retry action is shown.
                    binding.contentContainer.isVisible = false
                    binding.errorLayout.setException(it.error)
                    with(binding) {
                        error.isVisible = true
                        errorLayout.isVisible = error.isVisible
                    }
                }
            }
        }

        viewModel.pagedItems.observe(viewLifecycleOwner, ::setRelatedItems)

        viewModel.favoriteState.observe(viewLifecycleOwner) {
            binding.toolbar.setLiked(it)
        }

        viewModel.shareEvents.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                onShareRequested(it.subject, it.url)
            }
        }

        viewModel.errors.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                when (it) {
                    // The errors are matched by object identity. NotSignedInException leads to
                    // login, NoNetworkException to the network dialog, and anything else to the
                    // general dialog.
                    NotSignedInException -> activity?.openLogin()
                    NoNetworkException -> activity?.showNetworkErrorDialog()
                    else -> activity?.showGeneralErrorDialog()
                }
            }
        }

        viewModel.openItemEvents.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
                (activity as? MainActivity)?.openTimelineItem(it)
            }
        }

        // Comments
        commentsViewModel.commentCount.observe(viewLifecycleOwner) { count ->
            val hasComments = count > 0
            // The spacing and the count text appear only when at least one comment exists.
            // Otherwise the header invites the first comment.
            binding.commentsHeaderSpacing.isVisible = hasComments

            binding.commentsHeader.text = if (hasComments) {
                getString(R.string.comments, count)
            } else {
                getString(R.string.post_first_comment)
            }
        }

        commentsViewModel.refreshEvent.observeEvents(viewLifecycleOwner) {
            viewModel.currentItem?.let {
                // After comments refresh, the current item's id is passed to updateMainActivity as
                // its position argument.
                updateMainActivity(it.id)
            }
        }

        // The main tab bar is hidden while the keyboard is open and shown again otherwise.
        commentsViewModel.observeKeyboard(requireActivity())
            .observe(viewLifecycleOwner) { state ->
                (activity as? MainActivity)?.binding?.mainTabBar?.isGone = state == KeyboardState.OPEN
            }
    }

    private fun onCommentCountChanged(date: Date, count: Int) {
        // With 3 comments the caption is the relative date, a space, then the plural text for 3,
        // and only that trailing plural part is bolded. With 0 it is the date plus a trailing
        // space and no span.
        val comments = if (count > 0) {
            resources.getQuantityString(R.plurals.comment, count, count)
        } else {
            ""
        }
        val formattedDate = formatRelativeDate(date, requireContext())
        val dateAndComments = "$formattedDate $comments"
        binding.caption.text = SpannableString(dateAndComments).apply {
            if (comments.isNotEmpty()) {
                // The span runs from length minus the comment text length to the end, so it covers
                // exactly the appended comment text.
                setSpan(StyleSpan(Typeface.BOLD), length - comments.length, length, 0)
            }
        }
    }

    private fun onTimelineItemLoaded(item: TimelineItem) {
        // Blocks focus from moving into child views while the header and web view are rebound.
        // Focus is re-allowed at the end of this method.
        binding.timelineDetailContentContainer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        onTitleChanged(item.title)
        onCommentCountChanged(item.publishedAt, item.commentCount)
        bindPartners(item.partners)
        bindTags(item.tags ?: emptyList())

        binding.commentsContainer.isVisible = item.commentsAllowed
        binding.commentsMessagingSeparator.isVisible = item.commentsAllowed

        when (item) {
            is ImagesItem -> binding.detailHeader.setImages(item.images.content.orEmpty().map { it.srcUrl })
            is VideoItem -> binding.detailHeader.showVideoMode(item) { position ->
                viewModel.selectItemById(position)
            }
            else -> binding.detailHeader.setImage(item.imageUrl)
        }

        // With no summary nothing is loaded into the web view, so the content is revealed directly
        // and the web view is hidden.
        if (item.summary.isNullOrBlank()) {
            with(binding) {
                contentLoaded.isVisible = true
                contentShimmer.root.isVisible = false
                contentWebView.isVisible = false
            }
        } else {
            with(binding) {
                contentWebView.isVisible = true
                // The base URL comes from the system property, or its fallback, plus a trailing
                // slash, so relative links in the summary resolve against it.
                contentWebView.loadDataWithBaseURL(
                    System.getProperty("radio.web.url", "https://radio.example") + "/",
                    item.summary.orEmpty(),
                    "text/html",
                    null,
                    null
                )
            }
        }

        binding.timelineDetailContentContainer.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        binding.contentContainer.canRegainFocus = true
    }

    private fun bindPartners(it: List<Partner>?) {
        // A null partner list is bound as empty.
        binding.detailHeader.setPartners(it ?: emptyList())
    }

    private fun setRelatedItems(list: PagedList<TimelineItem>?) {
        relatedAdapter.submitList(list)

        // A null or empty list hides both the related header and the recycler.
        val isNotEmpty = list.isNullOrEmpty().not()
        binding.relatedHeader.isVisible = isNotEmpty
        binding.relatedRecycler.isVisible = isNotEmpty
    }

    private fun bindTags(tags: List<Tag>) {
        with(binding) {
            tagView.setTags(tags)
            // The tag view, separator and title are shown or hidden together, depending on whether
            // any tags exist.
            tagView.isVisible = tags.isNotEmpty()
            tagSeparator.isVisible = tags.isNotEmpty()
            tagTitle.isVisible = tags.isNotEmpty()
        }
    }

    private fun onTitleChanged(title: String?) {
        binding.title.text = title.orEmpty()
    }

    private fun onShareRequested(subject: String, url: String) {
        // Shares the subject and URL as plain text.
        val sendIntent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, url)

        // The callback intent to SharingReceiver carries the analytics bundle for this item.
        val callbackIntent = SharingReceiver.createIntent(
            requireContext(),
            getString(R.string.share_article),
            analyticsBundle()
        )
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for the
        // same intent, so the latest bundle is sent. FLAG_MUTABLE lets the chooser add the chosen
        // component to the broadcast.
        val pendingIntent = PendingIntent.getBroadcast(
            requireContext(),
            0,
            callbackIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val receiverIntentSender = pendingIntent.intentSender
        // Passing the IntentSender makes the chooser fire the broadcast once the user picks a
        // target.
        val shareIntent = Intent.createChooser(
            sendIntent,
            getString(R.string.share_article),
            receiverIntentSender
        )

        startActivity(shareIntent)
    }

    companion object Factory {

        private const val COMMENTS_TAG = "Comments"

        /**
         * Stores the item under the same key that timelineItem and onViewCreated read back.
         */
        fun newInstance(item: TimelineItem): TimelineDetailFragment {
            return TimelineDetailFragment()
                .apply {
                    arguments = bundleOf("nl.teltetro.app.TIMELINE_ITEM" to item)
                }
        }
    }
}
