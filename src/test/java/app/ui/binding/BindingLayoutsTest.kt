package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each layout inflates and binds through its own binding class: no missing view, id or cast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BindingLayoutsTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_App)
    private val inflater = LayoutInflater.from(context)

    @Test
    fun layoutsBindThroughTheirBindings() {
        AvatarDialogBinding.inflate(inflater)
        CommentItemBinding.inflate(inflater, null, false)
        HybridDetailItemBinding.inflate(inflater, FrameLayout(context), false)
        OnboardingCardBinding.inflate(inflater, null, false)
        SuggestedVideoItemBinding.inflate(inflater, LinearLayout(context), false)
        TabBarItemBinding.inflate(inflater, LinearLayout(context), true)
        TimelineGalleryItemBinding.inflate(inflater, FrameLayout(context), false)
        TimelineItemVideoBinding.inflate(inflater, null, false)
        DialogBinding.bind(inflater.inflate(R.layout.dialog_view, null))
        MessageExtrasDialogBinding.bind(inflater.inflate(R.layout.message_extras_dialog, null))
        CommentsContainerBinding.bind(inflater.inflate(R.layout.comments_detail_fragment, null))
        FragmentContainerBinding.bind(inflater.inflate(R.layout.fragment_comments_dialog, null))
        ErrorLayoutBinding.inflate(inflater, FrameLayout(context))
        MessageBottomBarBinding.inflate(inflater, FrameLayout(context))
        QToolbarBinding.inflate(inflater, LinearLayout(context))
        OfferViewBinding.inflate(inflater, LinearLayout(context))
        PollViewBinding.inflate(inflater, LinearLayout(context))
        MyQHeaderBinding.inflate(inflater, ConstraintLayout(context))
        PollAnswerItemBinding.inflate(inflater, ConstraintLayout(context))
        SongViewBinding.inflate(inflater, ConstraintLayout(context))
        ActivityConsentsBinding.inflate(inflater)
        HorizontalRatingViewBinding.inflate(inflater, LinearLayout(context))
        TimelineItemNewsFullBinding.inflate(inflater, null, false)
        TimelineItemNewsImageOnlyBinding.inflate(inflater, null, false)
        MyQFragmentBinding.bind(inflater.inflate(R.layout.fragment_my_q, null))
        TracksBinding.bind(inflater.inflate(R.layout.fragment_tracks, null))
    }
}
