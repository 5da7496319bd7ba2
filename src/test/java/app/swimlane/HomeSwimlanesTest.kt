/*
 * Starts StandInServers, builds a ContentApi from standInApiModule alone, and loads the first page
 * through SwimlanePagingSource. Each loaded item is mapped to a lane with toSwimlaneContent, and
 * the checks cover the lanes' titles, types and the second lane's colours.
 */
package app.swimlane

import androidx.compose.ui.graphics.Color
import androidx.paging.PagingSource
import app.di.standInApiModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** The home tab's swimlanes, read from the stand-in API page by page and turned into lanes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeSwimlanesTest {

    @Test
    fun theHomeScreenGivesItsLanesWithTheirTypesAndColours() = StandInServers.start().use {
        val api = koinApplication { modules(standInApiModule()) }.koin.get<app.network.ContentApi>()
        // A Refresh with a null key asks for the first page, with a load size of 5 and
        // placeholders off.
        val result = runBlocking { SwimlanePagingSource(api).load(PagingSource.LoadParams.Refresh(null, 5, false)) }
        (result as? PagingSource.LoadResult.Error)?.let { throw it.throwable }
        // An Error result has already been rethrown with its own cause, so any result reaching
        // this line is a Page.
        val page = result as PagingSource.LoadResult.Page
        val lanes = page.data.map { it.toSwimlaneContent() }

        // Titles and types are compared by position, so the API's lane order must be kept.
        assertEquals(listOf("Nieuws", "Video", "Muziek", "Podcasts"), lanes.map { it.title })
        assertEquals(listOf(SwimlaneType.MEDIUM_CONTENT, SwimlaneType.LARGE_IMAGE, SwimlaneType.SMALL_CONTENT, SwimlaneType.MORE_CONTENT),
            lanes.map { it.type })
        // lanes[1] is the "Video" lane, the only one whose colours are checked.
        assertEquals(Color(0xFF111111), lanes[1].backgroundColor)
        assertEquals(Color.White, lanes[1].titleColor)
    }
}
