/*
 * Each test opens a route of MainActivity from a DeeplinkTarget, either a tab or an item loaded
 * through TimelineRepository2, and acts on it as a user would. It clicks tiles or rows, dispatches
 * raw touches, or calls the page's JavaScript interface. Results are read from the fragments
 * shown, the next started intent, PlayerManager's playback state or the pages of the image
 * gallery. The helpers open, await, assertShows, clickables, visible, texts, nodes and search come
 * from MainRoutes. The Videos test first loads an extra Koin module that replaces the tab list.
 */
package nl.teltetro.ui.main

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.filter.TimelineFragment
import app.player.PlayerManager
import app.timeline3.TimelineRepository2
import app.timelinedetail.TimelineDetailFragment
import be.joefm.app.R
import hybrid.HybridDetailFragment
import nl.teltetro.app.launch
import nl.teltetro.app.nextStarted
import nl.teltetro.app.standInServers
import nl.teltetro.app.withText
import nl.teltetro.app.windows
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.comments.CommentsDetailFragment
import nl.teltetro.ui.image.ImageDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import timeline.overview.TimelineOverviewFragment
import verticalvideo.VerticalVideoFragment

/** Content screens from the app's start, each reached as the app reaches it. */
class ContentRoutesTest : MainRoutes() {

    /**
     * blockingGet loads the item synchronously, because the ContentItem target takes the loaded
     * item, not only its id.
     */
    private fun item(id: Int) = GlobalContext.get().get<TimelineRepository2>().loadItem(id).blockingGet()

    @Test
    fun aDiscoverTileOpensItsTagsOverview() {
        // The tiles show their covers only (IMAGE tiles): the second of Onderwerpen's is the tag Video's.
        open(DeeplinkTarget.Tab(TabBarItem.Discover)).apply {
            // Clickable nodes without Text semantics are the cover-only tiles; getOrNull(1) picks
            // the second one and gives null while fewer than two exist.
            await { clickables().filter { SemanticsProperties.Text !in it.config }.getOrNull(1) }!!.click()
        }.assertShows<TimelineOverviewFragment>("Video", "Onderwerpen", "Kade 9 in de repetitieruimte", "Live in de studio: Mira Vos")
    }

    @Test
    fun aHybridItemOpensItsWebPage() {
        val main = open(DeeplinkTarget.ContentItem(item(110)))
        val page = await { main.findViewById<WebView>(R.id.webview)?.let { shadowOf(it).lastLoadedUrl } }
        assertTrue("${main.visible()}", main.visible().any { it is HybridDetailFragment })
        // The page must be the hybrid path for item 110 under the base URL set in the
        // radio.web.url system property.
        assertEquals(System.getProperty("radio.web.url") + "/hybrid/110", page)
    }

    /** What the app plays pauses while a web page plays audio of its own, and plays on when the page's audio stops. */
    @Test
    fun theAppsAudioPausesWhileAWebPagePlaysItsOwn() {
        val state = GlobalContext.get().get<PlayerManager>().playbackStateFlow
        val main = open(DeeplinkTarget.ContentItem(item(110)))
        val bridge = shadowOf(await { main.findViewById<WebView>(R.id.webview) }!!).getJavascriptInterface("nativeApp")
        // Finds the bridge method by name, with one String parameter for each JSON argument, makes
        // it accessible and invokes it; a wrong name or argument count throws
        // NoSuchMethodException.
        fun call(method: String, vararg json: String) = bridge.javaClass.getMethod(method, *json.map { String::class.java }.toTypedArray()).apply { isAccessible = true }.invoke(bridge, *json)
        val clip = standInServers.url + "/media/clip-502.wav"
        // Starts on-demand playback of the clip from the server's media path through the bridge,
        // as the page itself would.
        call("playOnDemand", """{"audioId":"clip-502","audioUrl":"$clip","description":"","duration":1260,"imageUrl":"","title":"Midnight Tram"}""")
        assertTrue("playing: ${state.value}", await { state.value.takeIf { it.isPlaying } } != null)
        call("startedPlayingAudio")
        // The page reporting its own audio must move the app's player into a paused state.
        assertTrue("paused: ${state.value}", await { state.value.takeIf { it.isPaused } } != null)
        call("stoppedPlayingAudio")
        assertTrue("playing again: ${state.value}", await { state.value.takeIf { it.plays } } != null)
    }

    @Test
    fun aStoryFoundBySearchOpensInTheVerticalFeed() {
        val main = open(DeeplinkTarget.Tab(TabBarItem.Discover)).apply { search("schermen") }
        val row = await { main.windows().firstNotNullOfOrNull { it.withText("Mira Vos achter de schermen") } }!!
        // Walks up the parents from the matched text to the view whose parent is the RecyclerView,
        // which is the row itself, and clicks it; first throws if no ancestor sits in a
        // RecyclerView.
        generateSequence<View>(row) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        val story = await { main.visible().filterIsInstance<VerticalVideoFragment>().firstOrNull()?.view?.takeIf { "Mira Vos achter de schermen" in texts(it) } }
        assertTrue("the story in the vertical feed; seen ${main.visible()}", story != null)
        // Candidates are clickable nodes at most 64 dp wide, and the topmost one is taken as the
        // back button; at density 2 the limit is 128 px.
        val back = nodes(story!!).filter { SemanticsActions.OnClick in it.config && it.size.width <= 64 * main.resources.displayMetrics.density }.minByOrNull { it.boundsInRoot.top }
        // Its top must lie within the upper quarter of the story view, for example above 480 px in
        // a story 1920 px tall.
        assertTrue("the back button at the top; at ${back?.boundsInRoot}", back != null && back.boundsInRoot.top < story.height / 4)
    }

    @Test
    fun aCommentPreviewRowTappedOpensTheThread() {
        val main = open(DeeplinkTarget.ContentItem(item(102)))
        val row = await { main.window.decorView.withText("Prachtige sessie.")?.takeIf { it.isShown && it.height > 0 } }!!
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // The touch lands 1 px inside the row's left edge at half its height and is sent to
            // the decor view, so normal hit testing routes it. Down and up share down time 0 and
            // event time 10.
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 10, it, at[0] + 1f, at[1] + row.height / 2f, 0))
        }
        main.assertShows<CommentsDetailFragment>("Prachtige sessie.")
    }

    @Test
    fun aGalleryImageTappedOpensTheFullScreenGallery() {
        val pager = open(DeeplinkTarget.ContentItem(item(103))).run {
            // The counter reads "1 / 4" on the first of the item's four images.
            assertShows<TimelineDetailFragment>("1 / 4")
            findViewById<ViewPager>(R.id.viewpager)
        }
        // Moving to the second image means the gallery should open at "2 / 4".
        pager.currentItem = 1
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, it, 50f, 50f, 0)) }
        // Started intents for other activities are passed over, and only the one for
        // ImageDetailActivity is launched.
        val gallery = launch(await { nextStarted()?.takeIf { it.component?.className == ImageDetailActivity::class.java.name } }!!)
        assertEquals("2 / 4", gallery.findViewById<TextView>(R.id.imageDetailCounter).text.toString())
        // The image is fetched from the image host and shown (no error in its place).
        val page = gallery.findViewById<ViewPager>(R.id.imageDetailViewPager).findViewWithTag<View>(System.getProperty("radio.images.url") + "/site/w800/content/103/2.jpg")
        // A GONE loader marks that loading has ended, and the error view staying GONE after it
        // marks success.
        assertTrue("the image loaded", await { page?.takeIf { it.findViewById<View>(R.id.imageDetailLoader).visibility == View.GONE } } != null)
        assertEquals(View.GONE, page!!.findViewById<View>(R.id.imageDetailError).visibility)
    }

    @Test
    fun sharingAnItemHandsItsTitleAndLinkToTheChooser() {
        open(DeeplinkTarget.ContentItem(item(101))).apply {
            assertShows<TimelineDetailFragment>("Nieuwe zomerplaat van The Lanterns")
            findViewById<View>(R.id.bottomShareButton).performClick()
        }
        // The chooser intent wraps the actual share intent in EXTRA_INTENT, which carries the
        // subject and link.
        val shared = await { nextStarted()?.takeIf { it.action == Intent.ACTION_CHOOSER } }!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Nieuwe zomerplaat van The Lanterns", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://www.radio.example/artikel/101-nieuwe-zomerplaat-van-the-lanterns", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theVideosTabListsOnlyTheVideos() {
        // MainActivity builds TabBarItem.Videos as the older filtered timeline, but no tab list holds it (TabBarModule's default has
        // Home, Messages, a dynamic tab and Discover): the test puts it in the list the app injects.
        loadKoinModules(module { single { arrayOf(TabBarItem.Home, TabBarItem.Videos, TabBarItem.Messages, TabBarItem.EMPTY_DYNAMIC, TabBarItem.Discover) } })
        open(DeeplinkTarget.Tab(TabBarItem.Videos)).apply {
            assertShows<TimelineFragment>("Live in de studio: Mira Vos", "Kade 9 in de repetitieruimte")
            // An item that is not a video must be absent from the Videos timeline.
            assertTrue(texts().toString(), "Nieuwe zomerplaat van The Lanterns" !in texts())
        }
    }
}
