package nl.teltetro.ui.image

import analytics.AnalyticsTracker
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import app.di.ImageModule
import be.joefm.app.R
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServers

/** The full-screen gallery: the images page from the one tapped, with a counter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageDetailActivityTest {

    private val servers = StandInServers.start()
    private val screens = mutableListOf<String?>()

    @After
    fun close() {
        stopKoin()
        servers.close()
    }

    @Test
    fun pagesTheImagesFromTheTappedOne() {
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(ImageModule, module {
                single { OkHttpClient() }
                single<AnalyticsTracker> {
                    object : AnalyticsTracker {
                        override fun logEvent(eventName: String, bundle: Bundle?) = Unit
                        override fun logNotificationSetting(isEnabled: Boolean, notificationType: app.push.NotificationType) = Unit
                        override fun logError(message: String?) = Unit
                        override fun setUserId(userId: String?) = Unit
                        override fun logFilterSelected(id: Int?, name: String?) = Unit
                        override fun logScreen(screenName: String?, extras: Bundle?) { screens += screenName }
                    }
                }
            })
        }
        val images = (1..3).map { System.getProperty("radio.images.url") + "/site/w800/content/103/$it.jpg" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), ImageDetailActivity::class.java)
            .putExtra("IMAGES_ARRAY", ArrayList(images)).putExtra("STARTING_POSITION", 1)
        val activity = Robolectric.buildActivity(ImageDetailActivity::class.java, intent).setup().get()

        val pager = activity.findViewById<ViewPager>(R.id.imageDetailViewPager)
        assertEquals(3, pager.adapter?.count)
        assertEquals("2 / 3", activity.findViewById<TextView>(R.id.imageDetailCounter).text.toString())
        pager.currentItem = 2
        assertEquals("3 / 3", activity.findViewById<TextView>(R.id.imageDetailCounter).text.toString())
        assertEquals(listOf("image_detail"), screens)
    }
}
