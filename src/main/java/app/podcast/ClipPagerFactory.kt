/*
 * Contract for building a paged list of clips, with a podcast header, from a podcast id.
 */
package app.podcast

import data.HeaderPagedResource
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

interface ClipPagerFactory {
    fun createClipPager(podcastId: Int): HeaderPagedResource<Clip, Podcast>
}
