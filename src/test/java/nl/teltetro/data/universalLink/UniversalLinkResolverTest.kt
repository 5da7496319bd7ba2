/*
 * Tests only matchLocalLink, the part of UniversalLinkResolver that maps a Uri to a destination by
 * scheme, host and path. The resolver is built on dynamic proxies that throw when any of their
 * methods is called, so a match that reaches the network or the tab cache fails. Each assertion
 * pairs one link with the destination type it must produce.
 */
package nl.teltetro.data.universalLink

import android.net.Uri
import app.network.ContentApi
import app.repository.PermalinkFetcher
import app.tabbar.TabBarItemCache
import java.lang.reflect.Proxy
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.CommentsLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.HomeLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.MessagesLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.PlayerLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.UnresolvedLinkType
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.WebViewLinkType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tabbar.TabBarRepository

/** The local link rules: which destination each link opens without asking the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UniversalLinkResolverTest {

    /** matchLocalLink never reaches the API or the tab cache, so any call on them fails the test. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw AssertionError("unexpected call of ${method.name}")
        } as T

    /**
     * One throwing ContentApi proxy backs both PermalinkFetcher and TabBarRepository.
     * Proxy.newProxyInstance only accepts interfaces, so both types passed to unused must be
     * interfaces.
     */
    private val resolver = unused<ContentApi>().let { api ->
        UniversalLinkResolver(PermalinkFetcher(api), TabBarRepository(api, unused<TabBarItemCache>()))
    }

    /**
     * Uri.parse comes from the Android framework, which is why the Robolectric runner is needed.
     */
    private fun match(link: String) = resolver.matchLocalLink(Uri.parse(link))

    @Test
    fun playerLinksOpenTheRadioOrTheVideoPlayerOfAStation() {
        // A listen link without a station segment gives the default station, and a trailing
        // segment names the station instead.
        assertEquals(PlayerLinkType("joe_fm"), match("https://radio.example/luister"))
        assertEquals(PlayerLinkType("joe_fm_80s"), match("https://radio.example/luister/joe_fm_80s"))
        // The watch path gives the same player type with autoPlayVideo set; the www host is
        // treated like the bare host.
        assertEquals(PlayerLinkType("joe_fm", autoPlayVideo = true), match("https://radio.example/kijk"))
        assertEquals(
            PlayerLinkType("joe_fm_tv", autoPlayVideo = true),
            match("https://www.radio.example/kijk/joe_fm_tv")
        )
    }

    @Test
    fun ownPagesAndTheCommentsOfAnItemOpenInTheApp() {
        assertEquals(MessagesLinkType, match("https://radio.example/berichten"))
        assertEquals(HomeLinkType, match("https://www.radio.example/wall"))
        // In the custom scheme link, the number after content becomes the item id; the trailing
        // comment number is not part of the result.
        assertEquals(CommentsLinkType(4211), match("joefm://module/content/4211/comments/9"))
    }

    @Test
    fun otherLinksFallBackByHostAndScheme() {
        val foreign = "https://news.example/article/12"
        // A foreign host opens in a web view carrying the unchanged Uri.
        assertEquals(WebViewLinkType(Uri.parse(foreign)), match(foreign))
        // A scheme other than the web or app schemes falls back to home.
        assertEquals(HomeLinkType, match("ftp://files.example/list"))
        // An own-host path with no local rule stays unresolved, for the server to resolve.
        assertEquals(UnresolvedLinkType, match("https://radio.example/programma/ochtend"))
        // The bare host with no path opens home.
        assertEquals(HomeLinkType, match("https://radio.example"))
    }
}
