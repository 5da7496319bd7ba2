package offers

import nl.teltetro.data.offer.OfferItemResponse

/**
 * Aggregated data container for an offer which specifies the current subscribed state of the offer
 * * @param offer - The offer
 * * @param isSubscribed - Specifies if the user is subscribed or not
 */
internal data class OfferWithSubscribedState(
        val offer: OfferItemResponse,
        val isSubscribed: Boolean,
)
