/*
 * Shows the comments of one piece of content full screen, logs a "comments" screen view, and hosts
 * a CommentsFragment as a child. The id, title and date travel in the argument bundle from
 * newInstance and are read lazily. The id also keys the CommentsViewModel, whose comment count
 * sets the toolbar title and whose observeKeyboard stream shows or hides the tab bar of
 * MainActivity.
 */
package nl.teltetro.ui.comments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.fragment.app.commit
import analytics.AnalyticsContentObject
import analytics.AnalyticsTracker
import analytics.ContentType
import app.player2.BaseFragment
import app.player2.BaseFragment.BottomSheetState
import be.joefm.app.R
import app.comments.ui.CommentsViewModel
import app.ui.binding.CommentsContainerBinding as CommentsDetailFragmentBinding
import dev.chrisbanes.insetter.applyInsetter
import nl.teltetro.ui.main.MainActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import badge.UnreadBadge
import viewbinding.viewBinding

class CommentsDetailFragment : BaseFragment(R.layout.comments_detail_fragment) {
    override val bottomSheetState: BottomSheetState = BottomSheetState.HIDDEN

    private val contentTitle by lazy {
        arguments?.getString(EXTRA_CONTENT_TITLE)
    }

    /**
     * Bundle.getLong returns 0 when the key is absent, so this is null only when there are no
     * arguments at all.
     */
    private val contentDate by lazy {
        arguments?.getLong(EXTRA_CONTENT_DATE)
    }

    /**
     * Throws IllegalArgumentException when there are no arguments; a bundle without the key gives
     * 0.
     */
    private val contentId by lazy {
        requireNotNull(arguments) {
            "Trying to open CommentsFragment without a content id. Rely on newInstance() instead."
        }.getInt(EXTRA_CONTENT_ID)
    }

    /**
     * Koin builds the view model from false and contentId, so arguments must be set before the
     * view model is first used.
     */
    private val viewModel: CommentsViewModel by viewModel {
        parametersOf(false, contentId)
    }

    private val tracker: AnalyticsTracker by inject()

    private val binding by viewBinding {  CommentsDetailFragmentBinding.bind(requireView()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sits in onViewCreated, so it logs again each time the view is recreated.
        tracker.logScreen(screenName = "comments", extras = AnalyticsContentObject(contentId, contentTitle, ContentType.ARTICLE, itemPublicationDate = contentDate).toBundle())
        // The toolbar is padded by the status bar height and the root by the keyboard height, so
        // input stays above the keyboard.
        binding.commentsToolbar.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
        binding.root.applyInsetter {
            type(ime = true) {
                padding(bottom = true)
            }
        }
        binding.commentsToolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        // After recreation the child manager restores the existing CommentsFragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            childFragmentManager.commit {
                setReorderingAllowed(true)
                add(binding.fragmentContainerView.id, CommentsFragment.newInstance(contentId, contentTitle, contentDate), "Comments")
            }
        }
        observeComments()
    }

    private fun observeComments() {
        // Bound to viewLifecycleOwner, so title updates stop once the view is destroyed.
        viewModel.commentCount.observe(viewLifecycleOwner) {
            binding.commentsToolbar.setTitle(getString(R.string.comments, it))
        }

        // Hide the main tab bar while the avatar sheet is open
        viewModel.observeKeyboard(requireActivity()).observe(viewLifecycleOwner) { state ->
            (activity as? MainActivity)?.binding?.mainTabBar?.isGone = state == UnreadBadge.OPEN
        }
    }

    companion object {

        private const val EXTRA_CONTENT_ID: String = "nl.teltetro.app.CONTENT_ID"
        private const val EXTRA_CONTENT_TITLE: String = "nl.teltetro.app.CONTENT_TITLE"
        private const val EXTRA_CONTENT_DATE: String = "nl.teltetro.app.CONTENT_DATE"

        /**
         * The date is stored only when it is non-null, while a null title is stored as a null
         * string.
         */
        fun newInstance(contentId: Int, contentTitle: String?, contentDate: Long?): CommentsDetailFragment = CommentsDetailFragment().apply {
            arguments = bundleOf(EXTRA_CONTENT_ID to contentId, EXTRA_CONTENT_TITLE to contentTitle).apply {
                if (contentDate != null) {
                    putLong(EXTRA_CONTENT_DATE, contentDate)
                }
            }
        }
    }
}
