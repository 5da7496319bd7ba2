/*
 * Builds the paged clip list for one podcast. It creates LiveData holders for the load states and
 * the header, and passes them to a ClipPagingSourceFactory so that every paging source it creates
 * reports into them. It then wraps the LivePagedList and those holders in a HeaderPagedResource.
 * The retry lambda reaches the current data source through the list and asks it to repeat any
 * failed loads.
 */
package app.podcast

import androidx.lifecycle.MutableLiveData
import app.network.ContentApi
import data.HeaderPagedResource
import data.QResource
import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder
import nl.teltetro.data.listen.local.Clip
import nl.teltetro.data.listen.local.Podcast

class ClipPagerFactoryImpl(private val qApi: ContentApi) : ClipPagerFactory {

    companion object {}

    override fun createClipPager(podcastId: Int): HeaderPagedResource<Clip, Podcast> {
        // Pages hold 15 clips with no placeholders, and the next page is requested once the reader
        // is within 7 items of the end.
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(15)
            .setPageSize(15)
            .setPrefetchDistance(7)
            .build()
        val initialState = MutableLiveData<QResource<*>>()
        val afterState = MutableLiveData<QResource<*>>()
        val loadBeforeState = MutableLiveData<QResource<*>>()
        val headerState = MutableLiveData<Podcast>()
        val factory = ClipPagingSourceFactory(podcastId, qApi, initialState, afterState, headerState)
        val list = LivePagedListBuilder(factory, config).build()
        return HeaderPagedResource(headerState, list, initialState, loadBeforeState, afterState, MutableLiveData(), NoOpAction, {
            // list.value is null until the first PagedList exists, and in that case retry does
            // nothing.
            val dataSource = list.value?.dataSource
            if (dataSource is ClipPagingSource) {
                dataSource.retryPendingLoads()
            }
        }, NoOpCallback)
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpCallback : () -> Unit {
        override fun invoke() {
        }
    }
}
