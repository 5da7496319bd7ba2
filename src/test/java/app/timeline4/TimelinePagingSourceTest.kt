/*
 * Loads a tag's first timeline page twice through TimelinePagingSource. The first load runs before
 * any consent is saved and the second after ConsentRepository stores a vendor set. Both use the
 * same Koin graph, so the second source reads the consent the first did not see.
 */
package app.timeline4

import android.app.Application
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.consent2.ConsentRepository
import app.consent2.Consents
import app.di.contentTestModules
import nl.teltetro.data.timeline.SocialItem
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** A tag's timeline (the Videos overview) page by page from the content API, as TimelineProviderImpl builds its sources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelinePagingSourceTest {

    private val servers = StandInServers.start()
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules())
    }.koin

    @After
    fun close() = servers.close()

    /**
     * Builds a new source on each call and blocks on its Rx load of 20 items. A non-Page result
     * fails the cast with a ClassCastException.
     */
    private fun firstPage(tagId: Int) =
        TimelinePagingSource(tagId, koin.get()).loadSingle(LoadParams.Refresh(null, 20, false)).blockingGet() as LoadResult.Page

    @Test
    fun socialPostsShowOnlyWithTheirVendorsConsent() {
        // With nothing saved yet, tag 3's first page holds no SocialItem.
        assertTrue(firstPage(3).data.none { it is SocialItem })
        // Between the two loads only the accepted vendor set changes, so a SocialItem appearing
        // afterwards comes from that vendor id being accepted.
        koin.get<ConsentRepository>().saveConsents(Consents("", setOf("5ebba5ff7628075a26a3039c"), false))
        assertTrue(firstPage(3).data.any { it is SocialItem })
    }
}
