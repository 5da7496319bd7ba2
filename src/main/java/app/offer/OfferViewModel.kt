package app.offer

import androidx.lifecycle.LiveData
import data.Event

/**
 * Contract for offer screens: start or cancel work, subscribe to an offer, and read offers and
 * errors as LiveData.
 */
internal interface OfferViewModel {

    fun start()

    fun cancel()

    fun subscribe(offer: OfferData)

    fun getOffer(): LiveData<OfferData>

    fun getErrors(): LiveData<Event<Throwable>>

}
