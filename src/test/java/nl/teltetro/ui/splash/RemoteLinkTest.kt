package nl.teltetro.ui.splash

import android.net.Uri
import app.di.LinkResolverDefinition
import app.di.MoshiDefinition
import app.di.QApiDefinition
import app.di.RetrofitDefinition
import app.di.UniversalLinkFactory
import app.tabbar.TabBarItemCache
import java.lang.reflect.Proxy
import nl.teltetro.data.universalLink.LocalResolvableUniversalLinkType.UnresolvedLinkType
import nl.teltetro.data.universalLink.ResolvedUniversalLinkType
import nl.teltetro.data.universalLink.UniversalLinkResolver
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers
import tabbar.TabBarRepository

/**
 * An own link that no local rule knows goes to the splash as RemoteResolvable and is looked up by
 * its permalink on the content API; a page the API does not support opens in a web view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteLinkTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts its own servers here.
     */
    private val servers = StandInServers.start()

    /**
     * Every method of this proxy throws AssertionError, so any use of the tab bar cache by
     * TabBarRepository during resolution fails the test.
     */
    private val unusedCache = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TabBarItemCache::class.java)) { _, method, _ ->
        throw AssertionError("unexpected call of ${method.name}")
    } as TabBarItemCache

    /**
     * koinApplication builds a Koin instance apart from GlobalContext, so these definitions do not
     * touch the app's global container.
     */
    private val resolver = koinApplication {
        modules(module {
            single { MoshiDefinition(this, it) }
            single(named("retrofitOkHttp")) { OkHttpClient() }
            single(named("qApiBaseUrl")) { System.getProperty("radio.api.url") }
            single(named("qApi")) { RetrofitDefinition(this, it) }
            single { QApiDefinition(this, it) }
            single { LinkResolverDefinition(this, it) }
            single { TabBarRepository(get(), unusedCache) }
            single { UniversalLinkFactory(this, it) }
        })
    }.koin.get<UniversalLinkResolver>()

    @After
    fun stop() = servers.close()

    private fun resolve(link: String): ResolvedUniversalLinkType {
        val uri = Uri.parse(link)
        assertEquals(UnresolvedLinkType, resolver.matchLocalLink(uri))
        // A link without a path fails here on the non-null assertion.
        return resolver.resolve(SplashTarget.RemoteResolvable(uri, uri.path!!)).blockingGet()
    }

    @Test
    fun anUnsupportedPageOpensInAWebView() {
        val unknown = "https://radio.example/bestaat/niet"
        // The expected result wraps the very same Uri, so the resolver must pass the link through
        // unchanged.
        assertEquals(ResolvedUniversalLinkType.WebViewLinkType(Uri.parse(unknown)), resolve(unknown))
    }
}
