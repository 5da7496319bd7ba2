/*
 * Calls the methods of the object a HybridView registers as "nativeApp" the same way a page's
 * script would, by reflection with JSON string arguments. The resulting UiEvents are collected
 * through the view's event listener. Events arrive only after the main looper runs, so the test
 * idles it before comparing.
 */
package nl.teltetro.ui.base.hybridview

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.events2.DeeplinkEvent
import app.events2.NavigationEvent
import app.events2.PlayChannelAudio
import app.events2.StopAudio
import app.events2.UiEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** What a page calls on window.nativeApp reaches the screen as the app's UI events. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HybridViewTest {

    private val view = HybridView(ApplicationProvider.getApplicationContext())
    private val events = mutableListOf<UiEvent>()
    /**
     * Robolectric's WebView shadow records every object passed to addJavascriptInterface, so the
     * bridge is available right after construction.
     */
    private val bridge = shadowOf(view).getJavascriptInterface("nativeApp")

    private fun call(method: String, vararg json: String) {
        // The method is found by name and by the count of String arguments; stopAudio, called
        // without JSON, resolves to the no-argument overload.
        bridge.javaClass.getMethod(method, *json.map { String::class.java }.toTypedArray()).invoke(bridge, *json)
    }

    @Test
    fun pageCallsBecomeEvents() {
        // The listener must be set before the calls, or their events are missed.
        view.setEventListener { events += it }

        call("playAudioChannel", """{"stationId":"joe_fm","openPlayer":true}""")
        call("stopAudio")
        call("openUrl", """{"url":"https://radio.example/wall","mode":"overlay"}""")
        call("deeplink", "https://radio.example/luister/joe_fm")
        // Without a stationId this call produces no event: five calls yield the four events
        // asserted below.
        call("playAudioChannel", """{"openPlayer":true}""")
        // Idling the main looper delivers the events posted there before the assertion reads the
        // list.
        ShadowLooper.idleMainLooper()

        assertEquals(
            listOf(
                PlayChannelAudio("joe_fm", true),
                StopAudio,
                NavigationEvent(NavigationEvent.Type.Overlay, "https://radio.example/wall"),
                DeeplinkEvent(Uri.parse("https://radio.example/luister/joe_fm")),
            ),
            events
        )
    }
}
