package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import be.joefm.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import java.io.File
import java.lang.reflect.InvocationTargetException

/** Each layout inflates and binds through its own binding class, in the app: no missing view, id or cast. */
@RunWith(AppRunner::class)
class BindingLayoutsTest {

    // The app's own graph, which the player and detail header views inject from.
    init {
        bindAppServices(ApplicationProvider.getApplicationContext())
    }

    // An activity's inflater: a fragment container names its fragment, which the activity adds.
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
    private val context = ContextThemeWrapper(activity, R.style.Theme_App)
    private val inflater = activity.layoutInflater.cloneInContext(context)

    /**
     * Every binding that inflates its layout does, under one of the parents its callers give; the
     * others bind the layout their screen inflates.
     */
    @Test
    fun layoutsBindThroughTheirBindings() {
        val failures = File("src/main/java/app/ui/binding").list()!!.sorted()
            .map { Class.forName("app.ui.binding." + it.removeSuffix(".java")) }
            .filter { type -> type.methods.any { it.name == "inflate" } }
            .mapNotNull { type ->
                val errors = type.methods.filter { it.name == "inflate" }.flatMap { inflate ->
                    when (inflate.parameterCount) {
                        1 -> listOf<() -> Any>({ inflate.invoke(null, inflater) })
                        else -> parents().map { parent -> { inflate.invoke(null, inflater, parent, *(if (inflate.parameterCount == 3) arrayOf(false) else emptyArray())) } }
                    }
                }.map { runCatching { it() }.exceptionOrNull() }
                errors.takeIf { it.all { e -> e != null } }?.let { "${type.simpleName}: ${(it.last() as? InvocationTargetException)?.targetException ?: it.last()}" }
            }
        assertEquals(emptyList<String>(), failures)
        // The bindings that only bind find their views in the layout their screen inflates.
        CommentsContainerBinding.bind(inflater.inflate(R.layout.comments_detail_fragment, null))
        CommentsDetailBinding.bind(inflater.inflate(R.layout.comments_fragment, null))
        DetailBinding.bind(inflater.inflate(R.layout.fragment_clip_details, null))
        DialogBinding.bind(inflater.inflate(R.layout.dialog_view, null))
        EpoxyListBinding.bind(inflater.inflate(R.layout.fragment_podcast_details, null))
        FavoritesBinding.bind(inflater.inflate(R.layout.favorites_fragment, null))
        FragmentContainerBinding.bind(inflater.inflate(R.layout.fragment_comments_dialog, null))
        FragmentTimelineBinding.bind(inflater.inflate(R.layout.fragment_timeline, null))
        MessageExtrasDialogBinding.bind(inflater.inflate(R.layout.message_extras_dialog, null))
        MyAccountBinding.bind(inflater.inflate(R.layout.my_account_fragment, null))
        MyQFragmentBinding.bind(inflater.inflate(R.layout.fragment_my_q, null))
        NowPlayingBinding.bind(inflater.inflate(R.layout.fragment_track_detail, null))
        OnboardingBinding.bind(inflater.inflate(R.layout.fragment_onboarding, null))
        SearchBinding.bind(inflater.inflate(R.layout.fragment_search_timeline, null))
        SettingsBinding.bind(inflater.inflate(R.layout.settings_fragment, null))
        TagsBinding.bind(inflater.inflate(R.layout.fragment_tag, null))
        TimelineDetailBinding.bind(inflater.inflate(R.layout.fragment_timeline_detail, null))
        TracksBinding.bind(inflater.inflate(R.layout.fragment_tracks, null))
        WebViewBinding2.bind(inflater.inflate(R.layout.fragment_hybrid_detail, null))
    }

    private fun parents(): List<ViewGroup> = listOf(FrameLayout(context), LinearLayout(context), ConstraintLayout(context))
}
