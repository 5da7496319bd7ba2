/*
 * Chooses which ContentApi timeline call to make and passes every response through a consent
 * check. The check removes SocialItem entries unless consents.isVendorAccepted1 is true.
 * fetchTimeline picks an endpoint by mode and tag, and the other methods fetch by URL or by search
 * query.
 */
package app.timeline3

import app.consent2.ConsentRepository
import app.network.ContentApi
import nl.teltetro.data.timeline.SocialItem
import nl.teltetro.data.timeline.TimelineResponse
import nl.teltetro.ui.timeline.TimelineMode
import io.reactivex.rxjava3.core.Single

class TimelineRepository(
    private val api: ContentApi,
    private val consentRepository: ConsentRepository,
) {

    fun fetchByUrl(url: String): Single<TimelineResponse> {
        return api.getTimelineFromUrl(url).applyConsentFilter()
    }

    fun fetchTimeline(
        mode: TimelineMode,
        tagId: Int?,
        limit: Int
    ): Single<TimelineResponse> {
        // A given tagId always uses the tag endpoint, whatever the mode. Without a tag, TIMELINE
        // and VIDEOS use different endpoints.
        return when (mode) {
            TimelineMode.TIMELINE -> if (tagId == null) {
                api.getTimeline(limit)
            } else {
                api.getTagTimeline(tagId, limit)
            }
            TimelineMode.VIDEOS -> if (tagId == null) {
                api.getVideos(limit)
            } else {
                api.getTagTimeline(tagId, limit)
            }
        }.applyConsentFilter()
    }

    fun fetchNextByUrl(url: String): Single<TimelineResponse> {
        return api.getTimelineNextPage(url).applyConsentFilter()
    }

    fun searchTimeline(query: String, limit: Int): Single<TimelineResponse> {
        return api.getContentBySearch(limit, query).applyConsentFilter()
    }

    /**
     * The consent is read once per response, after that response arrives, because flatMap
     * subscribes to firstOrError then. If the consent stream completes without a value, the
     * request fails. copy replaces only the item list.
     */
    fun Single<TimelineResponse>.applyConsentFilter(): Single<TimelineResponse> {
        val consentUpdates = consentRepository.observeConsents().firstOrError()
        return flatMap { timelineResponse ->
            consentUpdates.map { consents ->
                if (consents.isVendorAccepted1)
                    timelineResponse
                else
                    timelineResponse.copy(items = timelineResponse.items.filterNot { it is SocialItem })
            }
        }
    }
}
