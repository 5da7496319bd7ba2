package nl.teltetro.ui.main

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.di.signInAtStandIn
import app.favorites.FavoriteRepository
import app.media2.MediaSelection
import app.myq.MyQFragment
import app.player.PlayerManager
import app.search.SearchTimelineFragment
import app.timeline3.TimelineRepository2
import app.timelinedetail.TimelineDetailFragment
import be.joefm.app.R
import data.AudioState
import discover.DiscoverFragment
import favorites2.FavoritesFragment
import home.HomeFragment
import kotlinx.coroutines.runBlocking
import nl.teltetro.app.AppRunner
import nl.teltetro.app.bindAppServices
import nl.teltetro.app.shown
import nl.teltetro.app.standInServers
import nl.teltetro.app.tap
import nl.teltetro.app.roots
import nl.teltetro.app.windows
import nl.teltetro.data.tabbar.TabBarItem
import nl.teltetro.ui.base.hybridview.HybridView
import nl.teltetro.ui.base.web.QWebFragment
import nl.teltetro.ui.comments.CommentsDetailFragment
import nl.teltetro.ui.splash.SplashActivity
import onboarding.OnboardingManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timeline.TagFragment

/**
 * The main shell's routes from the app's start: the splash runs its start (channels, menu,
 * consent; onboarding done), then MainActivity opens with the target the splash hands it, and each
 * screen shows its content from the stand-in servers. Native graphics measure text for real
 * (AutoSizeText shrinks its text until it fits); Compose lays out only when a host draws, so the
 * wait lays its roots out.
 */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
abstract class MainRoutes {

    internal val app = ApplicationProvider.getApplicationContext<Application>()
    internal lateinit var services: AutoCloseable

    @Before
    fun startApp() {
        services = bindAppServices(app)
        GlobalContext.get().get<OnboardingManager>().finish()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertTrue("the splash opened nothing", await { splash.tap("Accept all"); shadowOf(app).nextStartedActivity } != null)
    }

    @After
    fun stop() {
        // Destroyed, a method's activities lay out nothing in the next method's app (their Koin scopes are closed).
        controllers.forEach { it.pause().stop().destroy() }
        services.close()
        stopKoin()
        val thrown = uncaught.toList().also { uncaught.clear() }
        assertTrue("uncaught: $thrown", thrown.isEmpty())
    }

    internal val opened = mutableListOf<MainActivity>()
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    /** MainActivity as the splash starts it, with [target] in its DeeplinkTarget extra. */
    internal fun open(target: DeeplinkTarget): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, target)).also { controllers += it }.setup().get().also { opened += it }

    /** Waits until [wanted] are all visible and a visible fragment is a [T]. */
    internal inline fun <reified T : Fragment> MainActivity.assertShows(vararg wanted: String) {
        val seen = await { texts().takeIf { it.containsAll(wanted.asList()) && visible().any { f -> f is T } } }
        assertTrue("${T::class.simpleName} with ${wanted.asList()}; seen ${visible()} with ${texts()}", seen != null)
    }

    internal fun MainActivity.visible() = supportFragmentManager.fragments.filter { it.isVisible }

    internal fun MainActivity.texts() = windows().flatMap { texts(it) }

    /**
     * Idles the main looper, laying out the Compose roots, until [done] gives a value; 400 turns at most, 50 ms
     * apart (twenty seconds on a quick machine), so a busy machine's slower turns get more time, not fewer.
     */
    internal fun <T> await(done: () -> T?): T? {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            opened.flatMap { it.windows() }.flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
            done()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    internal fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Compose semantics nodes under [view]. */
    internal fun nodes(view: View, merged: Boolean = true) = roots(view).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = merged) }

    /** The clickable Compose nodes, in the order of their tree. */
    internal fun MainActivity.clickables() = windows().flatMap { nodes(it) }.filter { SemanticsActions.OnClick in it.config }

    internal fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!.invoke()

    /** Clicks the Compose node that reads [text]. */
    internal fun MainActivity.click(text: String) = clickables().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.click()

    /** On Discover: opens its search and types [query]. */
    internal fun MainActivity.search(query: String) {
        assertShows<DiscoverFragment>("Search")
        click("Search")
        assertShows<SearchTimelineFragment>()
        findViewById<SearchView>(R.id.searchView).setQuery(query, true)
    }

    /** The web item (a HybridView) that loaded [src]: its page's link (window.nativeApp.navigate, in the app) opens [page] in a QWebFragment. */
    internal fun MainActivity.assertWebItemOpens(src: String, page: String) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children?.flatMap { all(it) }?.toList() ?: emptyList())
        val item = await { windows().flatMap { all(it) }.firstOrNull { it is HybridView && shadowOf(it).lastLoadedUrl == src } }
        assertTrue("a web item of $src; seen ${visible()}", item != null)
        val bridge = shadowOf(item as WebView).getJavascriptInterface("nativeApp")
        bridge.javaClass.getMethod("navigate", String::class.java).apply { isAccessible = true }.invoke(bridge, """{"url": "$page", "inApp": true}""")
        val opened = await { shown(QWebFragment::class.java)?.binding()?.webView?.let { shadowOf(it).lastLoadedUrl }?.takeIf { it == page } }
        assertTrue("$page opened; seen ${visible()}", opened != null)
    }

    /** The maxi player (TalveRel) over the shell, with the now-playing track of the channel's playlist. */
    internal fun MainActivity.assertShowsTheMaxiPlayer() {
        val playlist = setOf("Avondlicht", "Paper Boats", "Midnight Tram", "Hoge Golven", "Salt and Rain", "Stadspark")
        val seen = await { texts().takeIf { t -> "Playlist" in t && t.any { it in playlist } && visible().any { it.javaClass.simpleName == "TalveRelFragment" } } }
        assertTrue("the maxi player with a track; seen ${visible()} with ${texts()}", seen != null)
    }

    /** The maxi player's clickable Compose nodes. */
    internal fun MainActivity.maxiPlayerClickables() = nodes(visible().single { it.javaClass.simpleName == "TalveRelFragment" }.requireView()).filter { SemanticsActions.OnClick in it.config }

    /** The maxi player's play button (83dp). */
    internal fun MainActivity.playButton() = maxiPlayerClickables().first { it.size.width == (83 * resources.displayMetrics.density).toInt() }

    /** Playing, or loading to play. */
    internal val AudioState.plays get() = this is AudioState.AudioStatePlaying || this is AudioState.AudioStateBuffering

    companion object {
        private val uncaught = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

        // Crashlytics hands an uncaught exception on to the default handler (with none, it ends the JVM).
        @JvmStatic
        @BeforeClass
        fun catchUncaught() {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); uncaught += e }
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
class MainRoutesTest : MainRoutes() {

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun homeShowsTheChannelCardsAndTheSwimlanes() {
        val main = open(DeeplinkTarget.Home).apply { assertShows<HomeFragment>("Watch live", "Nieuws", "Nieuwe zomerplaat van The Lanterns") }
        // A content card shows its item's timeline image.
        assertTrue(await { standInServers.requests.firstOrNull { it == "GET /images/site/w800/content/101/timeline.jpg" } } != null)
        // The more-content lane's title stands over the row's start, left of the lane's first card.
        val lane = await { nodes(main.shown(HomeFragment::class.java)!!.requireView()).dropWhile { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().none { it.text == "Podcasts" } }.takeIf { it.any { n -> SemanticsActions.OnClick in n.config } } }!!
        assertTrue("Podcasts' title ${lane[0].boundsInRoot} left of its first card", lane[0].boundsInRoot.right <= lane.first { SemanticsActions.OnClick in it.config }.boundsInRoot.left)
    }

    @Test
    fun homesWebItemOpensItsPage() {
        val web = System.getProperty("radio.web.url")
        open(DeeplinkTarget.Home).assertWebItemOpens("$web/hybrid/117", "$web/artikel/117-stem-op-de-plaat-van-de-week")
    }

    @Test
    fun theMessagesWebItemOpensItsPage() {
        signInAtStandIn(GlobalContext.get().get())
        val web = System.getProperty("radio.web.url")
        open(DeeplinkTarget.Tab(TabBarItem.Messages)).assertWebItemOpens("$web/hybrid/117", "$web/artikel/117-stem-op-de-plaat-van-de-week")
    }

    @Test
    fun discoverShowsItsTileGroups() {
        open(DeeplinkTarget.Tab(TabBarItem.Discover)).assertShows<DiscoverFragment>("Onderwerpen", "Podcasts")
    }

    @Test
    fun profileOpensMyQ() {
        open(DeeplinkTarget.Profile).assertShows<MyQFragment>("Favourites", "Notifications")
    }

    @Test
    fun aContentItemOpensItsDetailWithItsComments() {
        val item = GlobalContext.get().get<TimelineRepository2>().loadItem(101).blockingGet()
        open(DeeplinkTarget.ContentItem(item)).assertShows<TimelineDetailFragment>("Nieuwe zomerplaat van The Lanterns", "Comments (2)")
    }

    @Test
    fun commentsOpenTheThread() {
        open(DeeplinkTarget.Comments(101)).assertShows<CommentsDetailFragment>("Eindelijk! Ik kijk ernaar uit.", "Mooie single.")
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    fun aTagOnTheDetailOpensItsTimeline() {
        // The tag's newest item is not the newest of all: it leads the list after the offer, MGP and poll cards.
        val item = GlobalContext.get().get<TimelineRepository2>().loadItem(104).blockingGet()
        open(DeeplinkTarget.ContentItem(item)).apply {
            assertShows<TimelineDetailFragment>("Acties")
            findViewById<ViewGroup>(R.id.tagView).children.first { (it as TextView).text == "Acties" }.performClick()
        }.assertShows<TagFragment>("Acties", "Foto's van het festival")
        // Its hybrid detail card shows the item's timeline image.
        assertTrue(await { standInServers.requests.firstOrNull { it == "GET /images/site/w800/content/110/timeline.jpg" } } != null)
    }

    @Test
    fun discoversSearchFindsTheTypedQuery() {
        open(DeeplinkTarget.Tab(TabBarItem.Discover)).apply { search("studio") }.assertShows<SearchTimelineFragment>("Live in de studio: Mira Vos", "De studio in beeld")
    }

    @Test
    fun aFavouriteItemShowsInTheProfilesFavourites() {
        signInAtStandIn(GlobalContext.get().get())
        val item = GlobalContext.get().get<TimelineRepository2>().loadItem(101).blockingGet()
        open(DeeplinkTarget.ContentItem(item)).apply {
            val like = findViewById<View>(R.id.likeButton)
            assertTrue("the like button", await { like.takeIf { it.isShown } } != null)
            like.performClick()
        }
        open(DeeplinkTarget.Profile).apply {
            val favourites = findViewById<View>(R.id.favoriteItemsGroup)
            assertTrue("the favourites enabled", await { favourites.takeIf { it.isShown && it.isEnabled } } != null)
            favourites.performClick()
            assertShows<FavoritesFragment>("Nieuwe zomerplaat van The Lanterns")
            // With its last favourite removed, the reloaded list's first page fails as empty: the error layout takes its place.
            runBlocking { GlobalContext.get().get<FavoriteRepository>().removeFavorite(101) }
            assertTrue("the error layout", await { findViewById<View>(R.id.favoritesErrorLayout).takeIf { it.isShown } } != null)
        }
    }
}

/**
 * The maxi player's routes, each in a class of its own and so as the first app in its test JVM: they
 * need the channels' now-playing tracks, which come over the socket, and in a later app of the same
 * JVM (each leaves its socket and threads running) they were seen not to arrive.
 */
class MiniPlayerRouteTest : MainRoutes() {

    /** Opened before Home was ever shown, the maxi player plays the current channel, offers its options, and its play button pauses and resumes. */
    @Test
    fun theMiniPlayerOpensTheMaxiPlayer() {
        val state = GlobalContext.get().get<PlayerManager>().playbackStateFlow
        open(DeeplinkTarget.Profile).apply {
            assertShows<MyQFragment>("Favourites")
            binding.miniPlayer.performClick()
            assertShowsTheMaxiPlayer()
            assertShows<Fragment>("Watch live")
            assertTrue("playing: ${state.value}", await { state.value.takeIf { it.plays } } != null)
            playButton().click()
            assertTrue("paused: ${state.value}", await { state.value.takeIf { it.isPaused } } != null)
            playButton().click()
            assertTrue("resumed: ${state.value}", await { state.value.takeIf { it.plays } } != null)
        }
    }
}

class PlayerTargetRouteTest : MainRoutes() {

    @Test
    fun thePlayerTargetOpensTheMaxiPlayerWhosePlayButtonPlaysTheChosenChannel() {
        open(DeeplinkTarget.Player("joe_fm", autoPlayVideo = false)).apply {
            assertShowsTheMaxiPlayer()
            // The selector's channels: the one row of three or more clickables of one size, in the channels' order.
            maxiPlayerClickables().groupBy { it.boundsInRoot.center.y to it.size }.values.first { it.size >= 3 }.sortedBy { it.boundsInRoot.left }[1].click()
            playButton().click()
        }
        val clip = GlobalContext.get().get<PlayerManager>().currentClipFlow
        assertTrue("the chosen channel plays: ${clip.value}", await { clip.value?.takeIf { (it as? MediaSelection.Channel2)?.statefulChannel?.id == "joe_80s" && it.audioState.plays } } != null)
        assertTrue(standInServers.requests.any { it.startsWith("GET /media/live-joe_80s.wav") })
    }
}
