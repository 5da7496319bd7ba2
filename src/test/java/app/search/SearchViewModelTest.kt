package app.search

import analytics.AnalyticsTracker
import android.app.Application
import android.os.Bundle
import android.os.Looper
import app.di.contentTestModules
import data.AuthStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** Search: the suggestions come from the API, a query is logged and its matching items page in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {

    private val servers = StandInServers.start()
    private val events = mutableListOf<Pair<String, Bundle?>>()
    private val tracker = object : AnalyticsTracker {
        override fun logEvent(eventName: String, bundle: Bundle?) { events += eventName to bundle }
        override fun logNotificationSetting(isEnabled: Boolean, notificationType: app.push.NotificationType) = Unit
        override fun logError(message: String?) = Unit
        override fun setUserId(userId: String?) = Unit
        override fun logFilterSelected(id: Int?, name: String?) = Unit
        override fun logScreen(screenName: String?, extras: Bundle?) = Unit
    }
    private val koin = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(contentTestModules() + module { single<AnalyticsTracker> { tracker } })
    }.koin

    @After
    fun close() = servers.close()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun suggestsTagsAndFindsTheQuerysItems() {
        val viewModel = koin.get<TimelineViewModel>()
        viewModel.suggestions.observeForever { }
        viewModel.items.observeForever { }
        idleUntil { viewModel.suggestions.value?.status == AuthStatus.SUCCESS }
        assertTrue(viewModel.suggestions.value?.data.orEmpty().containsAll(listOf("Nieuws", "Video")))

        viewModel.search("  studio ")
        idleUntil { !viewModel.items.value.isNullOrEmpty() }
        assertEquals(setOf(102, 114), viewModel.items.value.orEmpty().map { it.id }.toSet())
        assertEquals("studio", events.single { it.first == "search" }.second?.getString("query"))
    }
}
