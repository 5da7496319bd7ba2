/*
 * Builds LiveData-backed paged lists for a mode-based timeline and for a search query, and passes
 * item and suggestion lookups through to the API. Each paged method creates its state holders once
 * and hands them to a DataSource.Factory, so every source it creates reports into the same
 * LiveData. The returned lambdas act on the data source of the current PagedList; before the first
 * list is emitted, that value is null and they do nothing. Suggestions are cached in a field that
 * fetchSuggestions writes on success and observeSuggestions reads first, emitting a fetched list
 * only if it differs from the cached one.
 */
package app.timeline3

import androidx.lifecycle.MutableLiveData
import app.network.ContentApi
import app.timeline5.TimelineDataSource
import data.AltPagedResource
import data.QResource
import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder
import androidx.paging.DataSource
import nl.teltetro.data.timeline.Tag
import nl.teltetro.data.timeline.TimelineItem
import nl.teltetro.data.timeline.search.SearchSuggestionsResponse
import nl.teltetro.ui.timeline.TimelineMode
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/**
 *  Repository for paged timelines, the search timeline and search suggestions.
 */
class TimelineRepository2(
		private val api: ContentApi,
		private val timelineFetcher: TimelineRepository) {

	/**
	 * Null until a suggestions fetch succeeds; holds the latest successful result.
	 */
	private var suggestions: List<String>? = null

	fun pagedTimeline(mode: TimelineMode, query: Int?): TimelinePagedResource<TimelineItem> {
		// No placeholders; the first load and each later page ask for 20 items, and the next page
		// is requested when the user is within 10 items of the loaded end.
		val pageConfig = PagedList.Config.Builder()
				.setEnablePlaceholders(false)
				.setInitialLoadSizeHint(20)
				.setPageSize(20)
				.setPrefetchDistance(10).build()

		// Created once per call, so they outlive any single data source and observers keep one
		// LiveData across invalidations.
		val loadMoreState = MutableLiveData<QResource<Unit>>()
		val refreshState = MutableLiveData<QResource<Unit>>()
		val initialLoadingState = MutableLiveData<QResource<Unit>>()
		val tagsState = MutableLiveData<List<Tag>>()

		val sourceFactory = object : DataSource.Factory<String, TimelineItem>() {

			// LivePagedListBuilder calls this for the first load and again after each
			// invalidation; every new source gets the same query, mode and state holders.
			override fun create(): DataSource<String, TimelineItem> {
				return TimelinePageSource(
						timelineFetcher,
						query,
						mode,
						initialLoadingState,
						loadMoreState,
						refreshState,
						tagsState
				)
			}
		}

		val livePagedTimeline = LivePagedListBuilder<String, TimelineItem>(sourceFactory, pageConfig).build()

		// refresh maps to the source's retry() and retry to resumePending(); the safe cast skips a
		// source of any other type.
		return TimelinePagedResource(
				pagedListLiveData = livePagedTimeline,

				loadMoreStateLiveData = loadMoreState,
				refreshStateLiveData = refreshState,
				initialLoadingStateLiveData = initialLoadingState,

				tags = tagsState,

				refresh = {
					(livePagedTimeline.value?.dataSource as? TimelinePageSource)?.retry()
				},

				retry = {
					(livePagedTimeline.value?.dataSource as? TimelinePageSource)?.resumePending()
				},

				invalidate = {
					(livePagedTimeline.value?.dataSource as? TimelinePageSource)?.invalidate()
				}
		)
	}

	/**
	 * Same paging setup as pagedTimeline, but backed by TimelineDataSource and without a tags
	 * holder.
	 */
	fun search(query: String): AltPagedResource<TimelineItem> {
		val pageConfig = PagedList.Config.Builder()
				.setEnablePlaceholders(false)
				.setInitialLoadSizeHint(20)
				.setPageSize(20)
				.setPrefetchDistance(10).build()

		val initialLoadingState = MutableLiveData<QResource<Unit>>()
		val refreshingState = MutableLiveData<QResource<Unit>>()
		val loadingMoreState = MutableLiveData<QResource<Unit>>()

		val factory = object : DataSource.Factory<String, TimelineItem>() {
			override fun create(): DataSource<String, TimelineItem> {
				// Creates a new data source for the search query.
				return TimelineDataSource(timelineFetcher, query,
						initialLoadingState,
						loadingMoreState,
						refreshingState)
			}
		}

		val livePagedList = LivePagedListBuilder<String, TimelineItem>(factory, pageConfig)
				.build()

		// Here refresh invalidates through invalidateDataSource() and retry calls
		// retryPendingLoads().
		return AltPagedResource(
				pagedListLiveData = livePagedList,

				initialLoadingStateLiveData = initialLoadingState,
				refreshStateLiveData = refreshingState,
				loadMoreStateLiveData = loadingMoreState,

				refresh = {
					(livePagedList.value?.dataSource as? TimelineDataSource)?.invalidateDataSource()
				},

				retry = {
					(livePagedList.value?.dataSource as? TimelineDataSource)?.retryPendingLoads()
				},

				invalidate = {
					(livePagedList.value?.dataSource as? TimelineDataSource)?.invalidate()
				}
		)
	}

	/**
	 * Goes straight to the API each time, without paging or caching.
	 */
	fun loadItem(itemId: Int): Single<TimelineItem> {
		return this.api.getTimelineItem(itemId)
	}

	/**
	 * Fetches the search term suggestions from the network and caches them.
	 */
	fun fetchSuggestions(): Single<List<String>> = this.api
			.getSearchSuggestions()
			.map(SuggestionsMapper)
			.doOnSuccess { response -> this@TimelineRepository2.suggestions = response }

	// Emits the cached suggestions (if any) followed by freshly fetched ones.
	fun observeSuggestions(): Flowable<List<String>> = Maybe
			.fromCallable { this@TimelineRepository2.suggestions }
			.concatWith(fetchSuggestions().toMaybe())
			.distinctUntilChanged()

	/**
	 * A single stateless function object passed to map, which keeps only each suggestion's text.
	 */
	private object SuggestionsMapper : (SearchSuggestionsResponse) -> List<String> {

		// Map to the String content of the values.
		override fun invoke(response: SearchSuggestionsResponse): List<String> =
				response.suggestions.map { it.text }

	}
}
