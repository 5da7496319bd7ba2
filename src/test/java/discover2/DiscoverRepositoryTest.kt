/*
 * Builds ContentApi from standInApiModule in a standalone Koin graph, loads the first refresh page
 * of DiscoveryPagingSource and checks its headers and tiles in page order.
 */
package discover2

import androidx.paging.PagingSource
import app.di.standInApiModule
import discover.DiscoverItem
import kotlinx.coroutines.runBlocking
import nl.teltetro.data.discover.DiscoveryPagingSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** The discover tab's first page, read from the stand-in API: each tile group's header, then its tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiscoverRepositoryTest {

    @Test
    fun firstPageHoldsTheTileGroupsWithTheirImageTiles() = StandInServers.start().use { servers ->
        val api = koinApplication { modules(standInApiModule()) }.koin.get<app.network.ContentApi>()
        val source = DiscoveryPagingSource(qApi = api, baseUrl = System.getProperty("radio.api.url")!!)
        // A Refresh with a null key asks for the first page, with load size 5 and no placeholders;
        // the cast throws ClassCastException if an Error result comes back.
        val page = runBlocking { source.load(PagingSource.LoadParams.Refresh(null, 5, false)) }
            as PagingSource.LoadResult.Page

        val headers = page.data.filterIsInstance<DiscoverItem.Header>().map { it.title }
        assertEquals(listOf("Onderwerpen", "Podcasts"), headers)
        val tiles = page.data.filterIsInstance<DiscoverItem.Tile>()
        assertEquals(6, tiles.size)
        assertTrue(tiles.all { it.tileType == TileType.IMAGE })
        // Only the fifth and sixth tiles carry the isTelraFen flag.
        assertEquals(listOf(false, false, false, false, true, true), tiles.map { it.isTelraFen })
        // Index 4 is the first flagged tile; its cover is an absolute URL on the running server.
        assertEquals("${servers.url}/images/site/w480/shows/1.jpg", tiles[4].cover)
    }
}
