package offers

import app.di.signInAtStandIn
import nl.teltetro.app.AppRunner
import nl.teltetro.app.standInServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/** The offers the socket sends a signed-in member, with their subscription looked up at the stand-in API (first app in its JVM: it needs the socket). */
@RunWith(AppRunner::class)
class OfferStatesTest {

    @After
    fun stop() = stopKoin()

    /** An offer that arrives while the previous offer's lookup still runs gets a lookup of its own. */
    @Test
    fun aNewOfferIsLookedUpWhileTheLastOnesLookupRuns() {
        signInAtStandIn(GlobalContext.get().get())
        standInServers.startOffer(1)
        val states = GlobalContext.get().get<OfferSubscriptionRepository>().observeOfferStates().test()
        val end = System.currentTimeMillis() + 20_000
        while ("GET /2.8/offers/1" !in standInServers.requests && System.currentTimeMillis() < end) Thread.sleep(20)
        standInServers.startOffer(2)
        while (states.values().isEmpty() && System.currentTimeMillis() < end + 20_000) Thread.sleep(20)
        assertEquals(2L to false, states.values().firstOrNull()?.let { it.offer.id to it.isSubscribed })
    }
}
