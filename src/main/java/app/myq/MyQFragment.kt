/*
 * Shows the MyQ screen from FavoritesViewModel LiveData: a user header, a favorites count, a
 * rated-track list and three notification toggles. onViewCreated sets up insets, click handlers,
 * the track adapter and every observer, and onResume asks the view model to resync the user each
 * time the screen returns. The favoriteItems and ratedTracks resources pass through the
 * apply*State methods into the bind* methods, which set text and visibility from login state and
 * counts. Avatar changes go from the header listener to a bottom sheet, then to MediaCapture, then
 * to openImageCropper. Navigation only happens when the host is a MainActivity.
 */
package app.myq

import analytics.AnalyticsTracker
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.extensions.openLogin
import app.extensions.setDrawableSize
import app.extensions.tintCompoundDrawables
import app.media.MediaCapture
import app.player2.BaseFragment
import app.player2.ClickListener
import app.rating.storage.RatedTracksStorageModel
import app.ui.binding.AvatarDialogBinding
import app.ui.binding.MyQFragmentBinding as FragmentMyQBinding
import be.joefm.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import data.AuthStatus
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.windowInsetTypesOf
import favorites3.TrackAdapter
import nl.teltetro.data.track.Track
import nl.teltetro.ui.image.ImageCropActivity
import nl.teltetro.ui.main.MainActivity
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewbinding.viewBinding

/**
 * Fragment that represents the MyQ screen.
 */
class MyQFragment : BaseFragment(R.layout.fragment_my_q), ClickListener {

    /**
     * The binding is built from requireView(), so it is only usable between view creation and
     * teardown. The first lambda gets the binding, which may be null, and detaches the list
     * adapter, because favoriteTracksAdapter is a fragment-level lazy that outlives each view.
     */
    private val binding by viewBinding({ it?.favoriteTracksList?.adapter = null }) { FragmentMyQBinding.bind(requireView()) }

    private val viewModel by viewModel<FavoritesViewModel>()

    private val analyticsTracker by inject<AnalyticsTracker>()

    /**
     * Built when the fragment is constructed, with this fragment as owner; picked media and
     * captured photos both end in openImageCropper.
     */
    private val imageCropper = MediaCapture(
        fragment = this,
        onMediaPicked = ::openImageCropper,
        onPhotoCaptured = ::openImageCropper
    )

    /**
     * LazyThreadSafetyMode.NONE relies on the adapter only being touched from the main thread. A
     * row click hands its RatedTracksStorageModel to openTrackPlayer.
     */
    private val favoriteTracksAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TrackAdapter(
            layoutResId = R.layout.my_q_track_item,
            trackClickListener = { openTrackPlayer(it) }
        )
    }

    override val toolbarMode = BaseFragment.ToolbarMode.SHOW_UNCHANGED
    /**
     * Lazy so resources are only read on first access, once the fragment is attached.
     */
    override val lightStatusBar by lazy { resources.getBoolean(R.bool.lightStatusBar) }
    override val statusBarColor by lazy {
        ContextCompat.getColor(
            requireContext(),
            R.color.secondaryStatusBar
        )
    }
    /**
     * Sets only the bottom padding and resets the other three sides to zero; it reads binding, so
     * it must only be called while the view exists.
     */
    val bottomPaddingSetter: (Int) -> Unit = { padding ->
        binding.myQContainer.setPadding(0, 0, 0, padding)
    }

    /**
     * Returns quietly when there is no view. The scroll view and lifecycle are captured before
     * posting, so the posted block can recheck the state when it runs and skip the scroll if the
     * fragment has dropped below STARTED.
     */
    override fun onClick() {
        view ?: return
        val scrollView = binding.myQScrollView
        val fragmentLifecycle = lifecycle
        scrollView.post {
            if (fragmentLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                scrollView.smoothScrollTo(0, 0)
            }
        }
    }

    private fun applyIconTints() = with(binding) {
        favoriteItemsLabel.setDrawableSize(R.dimen.my_q_icon_size)
        favoriteItemsLabel.tintCompoundDrawables(R.color.favoriteIconTint)
        favoriteTracksLabel.setDrawableSize(R.dimen.my_q_icon_size)
        favoriteTracksLabel.tintCompoundDrawables(R.color.favoriteIconTint)
    }

    private fun bindLoginAndAvatarListeners() = with(binding) {
        myQHeaderView.loginListener = { requireActivity().openLogin() }
        myQHeaderView.changeAvatarListener = { showAvatarSheet() }
    }

    companion object {
        fun createFragment(): Fragment = MyQFragment()
    }

    /**
     * Each toggle's checked state comes from its view model value. Its enabled state comes from
     * whether the system allows notifications for the app, so all three toggles are locked when
     * notifications are blocked.
     */
    private fun observeViewModel() {
        viewModel.callToAction.observe(viewLifecycleOwner) { enabled ->
            with(binding) {
                myQNotificationToggleItem.isChecked = enabled
                myQNotificationToggleItem.isEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            }
        }

        viewModel.messages.observe(viewLifecycleOwner) { enabled ->
            with(binding) {
                myQNotificationToggleMessage.isChecked = enabled
                myQNotificationToggleMessage.isEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            }
        }

        viewModel.comments.observe(viewLifecycleOwner) { enabled ->
            with(binding) {
                myQNotificationToggleComment.isChecked = enabled
                myQNotificationToggleComment.isEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            }
        }

        // User flips are written straight back to the matching view model setter.
        binding.myQNotificationToggleItem.setOnCheckedChangeListener { _, isChecked -> viewModel.setCallToAction(isChecked) }
        binding.myQNotificationToggleMessage.setOnCheckedChangeListener { _, isChecked -> viewModel.setMessages(isChecked) }
        binding.myQNotificationToggleComment.setOnCheckedChangeListener { _, isChecked -> viewModel.setComments(isChecked) }
    }

    /**
     * Has no effect when the host activity is not a MainActivity.
     */
    private fun openAccountScreen() {
        (activity as? MainActivity)?.openNotifications()
    }

    private fun openSettingsScreen() {
        (activity as? MainActivity)?.openSchedule()
    }

    /**
     * Rebuilds a Track from the stored rating fields so the track screen can be opened from the
     * favorites list.
     */
    private fun openTrackPlayer(track: RatedTracksStorageModel) {
        val item = Track(
            selectorCode = track.selectorCode,
            songTitle = track.title,
            artistName = track.artistName,
            coverArt = track.thumbnail,
        )
        // indexOf gives -1 for a track not in the current list, and the lookup gives null for rows
        // not laid out. In either case no shared element is passed.
        val trackViewHolder = binding.favoriteTracksList.findViewHolderForAdapterPosition(favoriteTracksAdapter.currentList.indexOf(track)) as? TrackAdapter.TrackViewHolder
        // The transition name set here must equal the name in the pair below for the cover
        // transition to match.
        val coverArtImageView = trackViewHolder?.coverArtView?.also { ViewCompat.setTransitionName(it, "cover") }

        // Shared element used for the cover transition into the track screen
        val sharedElements = coverArtImageView?.let {
            listOf(Pair.create<View, String>(it, "cover"))
        }

        (activity as? MainActivity)?.openTrack(item, sharedElements)
    }

    private fun openHelpScreen() {
        (activity as? MainActivity)?.openSearchHome()
    }

    private fun showAvatarSheet() {
        // A new sheet and binding are created on each call, so no dialog state carries over
        // between openings.
        val sheet = BottomSheetDialog(requireActivity())
        val dialogBinding = AvatarDialogBinding.inflate(layoutInflater)

        dialogBinding.myQDialogTakePicture.setOnClickListener {
            // The sheet is dismissed before capture or picking starts, so it is not left open
            // behind the camera or picker.
            sheet.dismiss()
            imageCropper.requestPhotoPermission()
        }

        dialogBinding.myQDialogChooseExisting.setOnClickListener {
            sheet.dismiss()
            imageCropper.pickMedia()
        }

        sheet.setContentView(dialogBinding.getRoot())
        sheet.show()
    }

    private fun openImageCropper(uri: Uri?) {
        // A null uri, such as from a cancelled pick, is ignored.
        uri ?: return
        ImageCropActivity.start(this, uri)
    }

    private fun bindFavoriteItemsCount(favoriteItemsData: FavoritesViewModel.MyQFavoriteItemsData) {
        val userInfo = favoriteItemsData.userInfo
        val favoritesCount = favoriteItemsData.favoritesCount

        // Logged out: the hint shows the login text, the count is removed and the group cannot be
        // clicked.
        if (userInfo == null) {
            with(binding) {
                emptyFavoriteItemsHint.setText(R.string.my_q_favorite_items_login)
                emptyFavoriteItemsHint.visibility = View.VISIBLE
                favoriteItemsCount.visibility = View.GONE
                favoriteItemsGroup.isEnabled = false
            }
        } else {
            // Example: a count of 0 shows the empty hint, makes the count INVISIBLE (its space is
            // kept) and disables the group. A count of 5 hides the hint, shows "5" and enables the
            // group.
            val isEmpty = favoritesCount == 0
            binding.emptyFavoriteItemsHint.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.emptyFavoriteItemsHint.setText(R.string.my_q_favorite_items_empty)
            binding.favoriteItemsGroup.isEnabled = !isEmpty
            binding.favoriteItemsCount.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
            binding.favoriteItemsCount.text = favoritesCount.toString()
        }
    }

    private fun bindFavoriteTracks(favoriteTracksData: FavoritesViewModel.MyQFavoriteTracksData) {
        val userInfo = favoriteTracksData.userInfo
        val thumbsUpCount = favoriteTracksData.thumbsUpCount
        val ratedTracks = favoriteTracksData.ratedTracks

        // When logged out, the list and divider are hidden but the adapter keeps whatever list it
        // last received.
        if (userInfo == null) {
            with(binding) {
                emptyFavoriteTracksHint.setText(R.string.my_q_favorite_tracks_login)
                emptyFavoriteTracksHint.visibility = View.VISIBLE
                favoriteTracksCount.visibility = View.GONE
                favoriteTracksListDivider.visibility = View.GONE
                favoriteTracksList.visibility = View.GONE
                favoriteTracksGroup.isEnabled = false
            }
        } else {
            // Same rules as the favorites count, plus the divider and list, which appear only when
            // thumbsUpCount is non-zero. The rated tracks are submitted even when the count is 0.
            val isEmpty = thumbsUpCount == 0
            binding.emptyFavoriteTracksHint.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.emptyFavoriteTracksHint.setText(R.string.my_q_favorite_tracks_empty)
            binding.favoriteTracksGroup.isEnabled = !isEmpty
            binding.favoriteTracksCount.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
            binding.favoriteTracksCount.text = thumbsUpCount.toString()
            binding.favoriteTracksListDivider.visibility = if (isEmpty) View.GONE else View.VISIBLE
            binding.favoriteTracksList.visibility = if (isEmpty) View.GONE else View.VISIBLE
            favoriteTracksAdapter.submitList(ratedTracks)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, for example after returning from login or from the image cropper.
        viewModel.syncUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsTracker.logScreen("my_q")

        // Pads the root by the status-bar inset so the content starts below it.
        Insetter.builder()
            .padding(windowInsetTypesOf(statusBars = true))
            .applyToView(binding.root)

        binding.myQBackButton.setOnClickListener { requireActivity().onBackPressed() }
        binding.myQSettingsIcon.setOnClickListener { openSettingsScreen() }

        applyIconTints()
        bindLoginAndAvatarListeners()

        binding.favoriteTracksList.adapter = favoriteTracksAdapter
        binding.favoriteTracksList.layoutManager = LinearLayoutManager(requireContext())

        binding.favoriteTracksGroup.setOnClickListener { openHelpScreen() }
        binding.favoriteItemsGroup.setOnClickListener { openAccountScreen() }

        observeViewModel()

        // Logged out hides the toggles and shows the general description. Logged in with
        // notifications allowed shows the toggles, hides the description and loads settings.
        // Logged in with notifications blocked also shows the disabled notice.
        viewModel.userInfo.observe(viewLifecycleOwner) { userInfo ->
            with(binding) {
                myQHeaderView.userInfo = userInfo
                val userIsLoggedIn = userInfo != null
                val notificationsEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
                myQNotificationTogglesContainer.visibility = if (userIsLoggedIn) View.VISIBLE else View.GONE
                myQNotificationsDescription.visibility =
                    if (userIsLoggedIn && notificationsEnabled) View.GONE else View.VISIBLE

                if (userIsLoggedIn) {
                    // Runs on every non-null emission, so each userInfo update reloads the
                    // settings.
                    viewModel.loadSettings()
                    if (!notificationsEnabled) {
                        myQNotificationsDescription.text = getString(R.string.my_q_notifications_disabled)
                    }
                } else {
                    myQNotificationsDescription.text = getString(R.string.my_q_notifications_description)
                }
            }
        }

        // LOADING, ERROR and SUCCESS all render whatever data the resource holds, which may be
        // null while loading; any other status leaves the views as they are.
        viewModel.favoriteItems.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                AuthStatus.LOADING -> applyFavoriteItemsState(resource.data)
                AuthStatus.ERROR -> applyFavoriteItemsState(resource.data)
                AuthStatus.SUCCESS -> applyFavoriteItemsState(resource.data)
                else -> {}
            }
        }

        viewModel.ratedTracks.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                AuthStatus.LOADING -> applyFavoriteTracksState(resource.data)
                AuthStatus.ERROR -> applyFavoriteTracksState(resource.data)
                AuthStatus.SUCCESS -> applyFavoriteTracksState(resource.data)
                else -> {}
            }
        }
    }

    /**
     * Null data hides the hint and count but leaves the group's enabled state as it was.
     */
    private fun applyFavoriteItemsState(data: FavoritesViewModel.MyQFavoriteItemsData?) {
        if (data != null) {
            bindFavoriteItemsCount(data)
        } else {
            binding.emptyFavoriteItemsHint.visibility = View.GONE
            binding.favoriteItemsCount.visibility = View.GONE
        }
    }

    /**
     * Null data hides the track section without clearing the adapter's list.
     */
    private fun applyFavoriteTracksState(data: FavoritesViewModel.MyQFavoriteTracksData?) {
        if (data != null) {
            bindFavoriteTracks(data)
        } else {
            binding.emptyFavoriteTracksHint.visibility = View.GONE
            binding.favoriteTracksCount.visibility = View.GONE
            binding.favoriteTracksListDivider.visibility = View.GONE
            binding.favoriteTracksList.visibility = View.GONE
        }
    }
}
