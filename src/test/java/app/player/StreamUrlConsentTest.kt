package app.player

import app.channels.ChannelDataSource
import app.consent2.ConsentRepository
import kotlinx.coroutines.runBlocking
import nl.teltetro.app.idleUntil
import nl.teltetro.app.tap
import nl.teltetro.ui.main.MainRoutes
import nl.teltetro.ui.myq.settings.consents.ConsentsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

/**
 * A live channel's stream URL carries the consent the user gave ("Accept all" at the splash); once
 * the user changes it on the consent screen ("Reject all"), the same channel's URL carries the new one.
 */
class StreamUrlConsentTest : MainRoutes() {

    @Test
    fun theSameChannelsStreamUrlCarriesTheChangedConsent() {
        val koin = GlobalContext.get()
        val channels = koin.get<ChannelDataSource>()
        val audioUrl = runBlocking { channels.loadChannel("joe_80s") }!!.channel.audioUrl
        val consents = koin.get<ConsentRepository>()
        val builder = koin.get<AudioStreamUrlBuilder>()
        fun consentInUrl() = runBlocking { builder.buildUrl(audioUrl) }.getQueryParameter("aw_0_req.userConsentV2")
        assertEquals(consents.firstConsents().blockingGet().consentString, consentInUrl())

        val screen = Robolectric.buildActivity(ConsentsActivity::class.java).setup().get()
        idleUntil { screen.tap("Reject all") }
        idleUntil { screen.isFinishing }
        assertEquals(consents.firstConsents().blockingGet().consentString, consentInUrl())
    }
}
