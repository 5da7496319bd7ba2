/*
 * Combines offer frames pushed over the websocket with a per-url cache of the user's subscription
 * state. Each incoming offer resolves its state, starting an API lookup when the url is unknown,
 * and then follows a relay that republishes the state map after every change. subscribeOffer sets
 * SUBSCRIBED optimistically and falls back to UNSUBSCRIBED if the request fails. All reads and
 * writes of the map lock on the map itself.
 */
package offers

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.network.ContentApi
import nl.teltetro.data.exception.NotSignedInException
import nl.teltetro.data.websocket.OfferResponseFrame
import app.session.UserSessionStore
import app.websocket.subscription.SubscriptionManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class OfferSubscriptionRepository(
        private val api: ContentApi,
        private val socket: SubscriptionManager,
        private val userStore: UserSessionStore
) {
    /**
     * Missing urls read as UNKNOWN through getValue, and that value is what triggers a lookup in
     * resolveState.
     */
    private val states: MutableMap<String, SubscriptionState> =
            mutableMapOf<String, SubscriptionState>().withDefault { SubscriptionState.UNKNOWN }

    /**
     * Emits the same mutable map instance each time, so subscribers read its current contents
     * rather than a snapshot.
     */
    private val statesSubject: BehaviorRelay<Map<String, SubscriptionState>> =
            BehaviorRelay.createDefault(states)

    /**
     * Publishes the emptied map, so every url reads as UNKNOWN again until it is resolved anew.
     */
    fun reset() {
        synchronized(states) {
            states.clear()
            statesSubject.accept(states)
        }
    }

    private fun resolveState(url: String): SubscriptionState {
        // Signed-out users get UNSUBSCRIBED without the cache being read or written.
        if (!userStore.isSignedIn()) {
            return SubscriptionState.UNSUBSCRIBED
        }

        synchronized(states) {
            val state: SubscriptionState = states.getValue(url)
            if (state != SubscriptionState.UNKNOWN) {
                return state
            }

            // Marking LOADING first means repeated calls for this url return LOADING instead of
            // starting another lookup; each url gets a lookup of its own.
            putState(url, SubscriptionState.LOADING)

            api.wasOfferSubscribed(url)
                    .subscribeOn(Schedulers.io())
                    .map {
                        if (it.subscribed) {
                            SubscriptionState.SUBSCRIBED
                        } else {
                            SubscriptionState.UNSUBSCRIBED
                        }
                    }
                    .subscribe(
                            { putState(url, it) },
                            {
                                // On failure UNSUBSCRIBED is published once before the state
                                // returns to UNKNOWN.
                                putState(url, SubscriptionState.UNSUBSCRIBED)
                                // Set state back to UNKNOWN so the API is checked again on the
                                // next request
                                putState(url, SubscriptionState.UNKNOWN)
                            }
                    )

            return SubscriptionState.LOADING
        }
    }

    fun observeOfferResponses(): Flowable<OfferResponseFrame> {
        return socket.join(SubscriptionManager.joinAppButton(), OfferResponseFrame::class.java)
                .subscribeOn(Schedulers.io())
    }

    fun observeOfferStates(): Flowable<OfferWithSubscribedState> {
        // switchMap drops the previous offer's state stream whenever a new frame arrives, so only
        // the latest offer is followed.
        return observeOfferResponses().switchMap { response ->
            val url = response.offer.apiCallback
            val state = resolveState(url)
            statesSubject
                    // Start with the state resolved above for this offer
                    .startWithItem(mapOf(url to state))

                    // Ignore subscription states we don't care about
                    .filter { it.getValue(url).isSubscribed }

                    // Transform the subscription states into an `OfferWithSubscribedState`
                    .map { OfferWithSubscribedState(response.offer, it.getValue(url) == SubscriptionState.SUBSCRIBED) }

                    // Only keep the latest update when the consumer can't keep up
                    .toFlowable(BackpressureStrategy.LATEST)
        }
    }

    private fun putState(url: String, state: SubscriptionState) {
        synchronized(states) {
            states[url] = state
            // Publishing inside the lock keeps emissions in the same order as the writes.
            statesSubject.accept(states)
        }
    }

    fun subscribeOffer(subscribeUrl: String): Completable {
        if (!userStore.isSignedIn()) {
            return Completable.error(NotSignedInException)
        }

        // Formats the current time with a numeric zone offset such as +0100.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        val dateString = dateFormat.format(Date())

        // This runs at call time, before and regardless of any subscription to the returned
        // Completable, so observers see the offer subscribed at once; doOnError reverts the state
        // only if the request later fails.
        putState(subscribeUrl, SubscriptionState.SUBSCRIBED)

        return api.subscribeToOffer(subscribeUrl, dateString)
                .doOnError { putState(subscribeUrl, SubscriptionState.UNSUBSCRIBED) }
    }
}
