package app.swimlane

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.network.ContentApi
import app.timeline3.TimelineRepository
import app.timeline4.TimelinePagingSource
import app.websocket.subscription.SubscriptionManager
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import nl.teltetro.data.swimlane.SwimlaneContentResponse
import nl.teltetro.data.websocket.SwimlaneContentFrame

class SwimlaneRepositoryImpl(
    private val qApi: ContentApi,
    private val socket: SubscriptionManager,
    private val timelineFetcher: TimelineRepository,
) : SwimlaneRepository {

    companion object {}

    override fun observeDynamicSwimlanes(channelId: String): Flow<List<SwimlaneContent>?> {
        // Joins the channel's socket subscription on the IO scheduler and maps each frame to lane
        // contents.
        return SwimlaneFrameFlow(
            socket.join(
                subAction = SubscriptionManager.joinScreenElements(channelId),
                responseType = SwimlaneContentFrame::class.java
            ).subscribeOn(Schedulers.io()).asFlow()
        )
    }


    override fun getSwimlanes(ownerScope: CoroutineScope): Flow<PagingData<SwimlaneContent>> {
        // The home screen is fetched five lanes per page. Each lane is converted as its page
        // passes through.
        return Pager(
            config = PagingConfig(pageSize = 5),
            pagingSourceFactory = { SwimlanePagingSource(qApi) }
        ).flow
            .map { pagingData -> pagingData.map { contentResponse -> contentResponse.convert(ownerScope) } }
    }

    private suspend fun SwimlaneContentResponse.convert(ownerScope: CoroutineScope): SwimlaneContent {
        val mappedSwimlanes = toSwimlaneContent()
        // Dynamic lists page their timeline items; other lists keep their fixed items
        val swimlanes = when {
            // Each source built by this Pager starts from this response's list id, items and
            // previous link.
            this.list.hasMoreItems -> Pager(
                config = PagingConfig(
                    pageSize = 10,
                    enablePlaceholders = false,
                    prefetchDistance = 5,
                    initialLoadSize = 10
                ),
                pagingSourceFactory = { TimelinePagingSource(this.list.id, timelineFetcher, this.list.items, this.list.pagination?.previous) }
            ).flow

            else -> mappedSwimlanes.swimlanes
        }
        // Caching in ownerScope lets a lane flow be collected again without restarting its Pager.
        // The cache is kept until ownerScope is cancelled.
        val cached = swimlanes.cachedIn(ownerScope)
        return mappedSwimlanes.copy(swimlanes = cached)
    }

    // Maps each socket frame to the swimlane contents it carries
    private class SwimlaneFrameFlow(private val source: Flow<SwimlaneContentFrame>) :
        Flow<List<SwimlaneContent>?> {
        override suspend fun collect(collector: FlowCollector<List<SwimlaneContent>?>) {
            source.collect { frame: SwimlaneContentFrame ->
                val list = frame.swimlane.content?.map { it.toSwimlaneContent() }
                collector.emit(list)
            }
        }
    }

}
