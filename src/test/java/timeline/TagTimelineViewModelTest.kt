package timeline

import android.app.Application
import android.os.Looper
import app.di.contentTestModules
import nl.teltetro.data.timeline.MGPItem
import nl.teltetro.data.timeline.OfferItem
import nl.teltetro.data.timeline.PollItem
import nl.teltetro.data.timeline.Tag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** A tag's timeline: the tag's items page in, led by the offer, MGP and poll cards when the tag is the timeline's first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TagTimelineViewModelTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules())
    }.koin

    @After
    fun close() = servers.close()

    @Test
    fun pagesTheTagsItemsAfterThePromotions() {
        val viewModel = koin.get<TimelineViewModel>()
        val pages = viewModel.pagingState
        pages.observeForever { }
        viewModel.setFilter(Tag("Video", 2))
        // The load gets five seconds; on timeout the asserts run on whatever page, possibly empty,
        // has arrived.
        val end = System.currentTimeMillis() + 5_000
        while (pages.value.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val items = pages.value.orEmpty()
        assertEquals(listOf(OfferItem, MGPItem, PollItem.PLACEHOLDER), items.take(3))
        // The tag's items are compared as a set, so their order after the three cards is not
        // checked.
        assertEquals(setOf(102, 105, 111), items.drop(3).map { it.id }.toSet())
    }
}
