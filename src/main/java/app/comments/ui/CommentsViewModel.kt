/*
 * Exposes a content item's comments to the UI as LiveData and runs comment actions through a
 * repository. Paged or preview comments, live socket comments, removed ids and the current audio
 * item are merged with Flow `combine`. Delete, report and post calls run as Rx streams on the io
 * scheduler and publish results on the main thread. Removals from this screen or from the socket
 * both feed `removedCommentIds`, which drives list filtering and the count. All Rx subscriptions
 * live in one `CompositeDisposable` that is cleared in `onCleared`.
 */
package app.comments.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import app.session.UserSessionStore
import badge.UnreadBadge
import badge.UnreadBadgeLiveData
import comments.CommentReportType
import comments.CommentWithMediaState
import comments.CommentsRepository
import comments.CurrentItemTracker
import data.Event
import data.MediaWithState
import data.QResource
import data.QResource.Companion.error
import data.QResource.Companion.loading
import data.QResource.Companion.success
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import logging.AppLogger
import nl.teltetro.data.comments.CommentItemResponse
import nl.teltetro.data.comments.CommentRemovedResponse
import nl.teltetro.data.user.UserInfo
import java.io.File

/**
 * `contentId` is only read by `init` to start loading. `isPreviewMode` selects a fixed two-comment
 * list instead of the pager, and it changes list visibility and posting rules.
 */
internal class CommentsViewModel(
    private val commentsRepository: CommentsRepository,
    audioStateMachine: CurrentItemTracker,
    private val userStore: UserSessionStore,
    contentId: Int,
    private val isPreviewMode: Boolean
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val userInfoData = MutableLiveData<UserInfo>()

    private val pagedCommentsData = MutableLiveData<PagingData<CommentWithMediaState>>()
    private val loadingStateData = MutableLiveData<QResource<Unit>>(loading())
    /**
     * Replay of 1 keeps the fetched total for collectors that start after it was emitted, such as
     * the `asLiveData` block once a view observes it.
     */
    private val refreshTrigger = MutableSharedFlow<Int>(replay = 1)

    /**
     * Started eagerly so the current audio item is held before any list collector needs it; it
     * holds an empty `MediaWithState()` until the tracker first emits.
     */
    private val audioState: StateFlow<MediaWithState> =
        audioStateMachine.observeCurrentItem().asFlow().stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = MediaWithState()
        )
    private val commentItemData =
        MutableLiveData<QResource<Event<CommentItemResponse>>>()
    private val newCommentData =
        MutableLiveData<QResource<Event<Long>>>()
    private val removeCommentData =
        MutableLiveData<QResource<Event<Long>>>()
    private val refreshEventData = MutableLiveData<Event<Unit>>()
    /**
     * A list, not a set: every entry lowers `commentCount` by one.
     */
    private val removedCommentIds = MutableStateFlow<List<Long>>(emptyList())
    private val socketComments = MutableStateFlow<Set<CommentWithMediaState>>(emptySet())

    val pagedComments: LiveData<PagingData<CommentWithMediaState>> = pagedCommentsData
    /**
     * Socket comments are turned into sorted `PagingData` on each change, then filtered by removed
     * ids and given the current audio state.
     */
    val filteredComments: LiveData<PagingData<CommentWithMediaState>> =
        filterPagedComments(CommentsFlowWrapper(socketComments)).asLiveData()
    val loadingState: LiveData<QResource<Unit>> = loadingStateData
    val commentItemUpdates: LiveData<QResource<Event<CommentItemResponse>>> = commentItemData
    val newCommentId: LiveData<QResource<Event<Long>>> = newCommentData
    val removedCommentId: LiveData<QResource<Event<Long>>> = removeCommentData
    val refreshEvent: LiveData<Event<Unit>> = refreshEventData
    /**
     * `combine` emits only after all three sources have a value, so the count stays unset until
     * `getCommentsCount` returns. For example, a total of 5 with 2 socket comments and 1 removal
     * gives 6.
     */
    val commentCount: LiveData<Int> =
        combine(
            refreshTrigger,
            removedCommentIds,
            socketComments
        ) { count, deleted, sockets ->
            count + sockets.size - deleted.size
        }.asLiveData()
    /**
     * Only preview mode leads from its rows to the thread, and only when it shows a row, e.g. 1 comment but not 0.
     */
    val isCommentListVisible = commentCount.map { it > 0 && isPreviewMode }
    /**
     * Outside preview mode posting is always allowed; in preview mode it is allowed only when at
     * least one comment exists.
     */
    val canPostComment = commentCount.map { !isPreviewMode || it > 0 }
    val userInfoLive: LiveData<UserInfo>
        get() = userInfoData

    /**
     * Runs after all property initializers above, so the flows and LiveData that loading writes to
     * already exist.
     */
    init {
        observeUserInfo()
        loadComments(contentId)
    }

    /**
     * Disposes every Rx subscription; `viewModelScope` coroutines are cancelled by `ViewModel`
     * itself.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun observeKeyboard(activity: Activity): LiveData<UnreadBadge> = UnreadBadgeLiveData(activity)

    /**
     * Only publishes a one-shot event; no data is reloaded here.
     */
    fun refresh() {
        refreshEventData.value = Event(Unit)
    }

    /**
     * Maps Paging load states to `loadingState`. `Loading` wins first; a finished, empty refresh
     * counts as success; an `Error` refresh passes its throwable on. For example, `NotLoading`
     * with end reached and 0 items gives `success(Unit)`.
     */
    fun updateLoadState(loadState: CombinedLoadStates, itemCount: Int) {
        val refreshLoadState = loadState.source.refresh
        val isEmpty = refreshLoadState is LoadState.NotLoading &&
                loadState.append.endOfPaginationReached &&
                itemCount < 1

        loadingStateData.value = when {
            refreshLoadState is LoadState.Loading -> loading()
            isEmpty -> success(Unit)
            refreshLoadState is LoadState.Error -> error(refreshLoadState.error)
            else -> success(Unit)
        }
    }

    /**
     * On success the id goes through `emitRemovedCommentId`, so the lists and the count drop it at
     * once. On failure only `removedCommentId` gets the error.
     */
    fun deleteComment(commentId: Long, contentId: Int, message: String?) {
        removeCommentData.value = loading()
        compositeDisposable += commentsRepository.deleteComment(commentId, contentId, message)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emitRemovedCommentId(commentId) }, { removeCommentData.value = error(it) })
    }

    /**
     * Follows the same path as delete: a reported comment is removed from the shown lists when the
     * call succeeds.
     */
    fun reportComment(
        commentId: Long,
        contentId: Int,
        message: String?,
        reason: CommentReportType
    ) {
        removeCommentData.value = loading()
        compositeDisposable += commentsRepository.reportComment(commentId, contentId, message, reason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emitRemovedCommentId(commentId) }, { removeCommentData.value = error(it) })
    }

    /**
     * The response is wrapped in an `Event` so a view handles it once. The new comment is not
     * added to any list here.
     */
    fun postAudioComment(contentId: Int, message: String?, file: File) {
        commentItemData.value = loading()
        compositeDisposable += commentsRepository.addAudioComment(contentId, message, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ commentItemData.value = success(Event(it)) }, {
                commentItemData.value = error(it)
            })
    }

    /**
     * Same flow as the audio post, with the same `commentItemUpdates` stream.
     */
    fun postTextComment(contentId: Int, message: String?, text: String) {
        commentItemData.value = loading()
        compositeDisposable += commentsRepository.addTextComment(contentId, message, text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ commentItemData.value = success(Event(it)) }, {
                commentItemData.value = error(it)
            })
    }

    /**
     * Publishes the event first, then appends the id, which re-runs every filtering `combine` and
     * `commentCount`.
     */
    private fun emitRemovedCommentId(commentId: Long) {
        removeCommentData.value = success(Event(commentId))
        removedCommentIds.update { it + commentId }
    }

    /**
     * Filters paging data by the deleted comment ids and applies the current audio state
     * to the comment whose media is playing.
     * This method should be applied every time the flow of paging data is emitted.
     */
    private fun filterPagedComments(
        pagedComments: Flow<PagingData<CommentWithMediaState>>
    ): Flow<PagingData<CommentWithMediaState>> {
        // Re-emits whenever the paging data, the removed ids or the audio state change. A row
        // matching the playing media id gets the live `MediaWithState`; other rows pass through
        // unchanged.
        return combine(
            pagedComments,
            removedCommentIds,
            audioState
        ) { paging, removed, media ->
            paging.filter { !removed.contains(it.comment.id) }
                .map {
                    if (it.mediaWithState.id == media.id) {
                        it.copy(mediaWithState = media)
                    } else {
                        it
                    }
                }
        }
    }

    private fun observeUserInfo() {
        compositeDisposable += userStore.observeUserInfo()
            .subscribe { userInfoData.value = it.toNullable() }
    }

    /**
     * Clears socket comments first, so comments from an earlier load do not stay in the set.
     */
    private fun loadComments(contentId: Int) {
        socketComments.update { emptySet() }
        // The count is emitted before any list is built, so `commentCount` can start as early as
        // possible.
        viewModelScope.launch {
            refreshTrigger.emit(commentsRepository.getCommentsCount(contentId))
            val pagedComments: Flow<PagingData<CommentWithMediaState>> =
                if (!isPreviewMode) {
                    // `cachedIn` keeps loaded pages in the ViewModel scope, so re-collecting
                    // through `filterPagedComments` does not reload them.
                    commentsRepository.getCommentsPager(contentId)
                        .cachedIn(viewModelScope)
                } else {
                    // Preview fetches at most `COMMENT_PREVIEW_THRESHOLD` comments once and sets
                    // `loadingState` itself. On failure `return@launch` ends the coroutine, so
                    // `pagedComments` is never set.
                    commentsRepository.getComments(
                        contentId,
                        COMMENT_PREVIEW_THRESHOLD
                    ).onSuccess { loadingStateData.value = success(Unit) }
                        .onFailure { loadingStateData.value = error(it) }
                        .getOrNull()?.let { flowOf(PagingData.from(it)) }
                        ?: return@launch
                }
            // `collectLatest` drops an unfinished assignment when a newer combined value arrives.
            filterPagedComments(
                pagedComments
            ).collectLatest { pagedCommentsData.value = it }
        }
        // Socket updates are added to a set, so a comment equal to one already held is not added
        // twice.
        compositeDisposable += commentsRepository.observeComments(contentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { comments ->
                    socketComments.update { it + comments }
                },
                { error -> SocketErrorLogger.logError(error) }
            )

        // Removals pushed by the server share `removedCommentIds` with local deletes.
        compositeDisposable += commentsRepository.observeCommentRemoved(contentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response: CommentRemovedResponse ->
                    removedCommentIds.update { it + response.id }
                },
                { error -> CommentRemovalErrorLogger.logError(error) }
            )
    }

    /**
     * Orders newest first: with times 10 and 20, the comment at 20 comes first, because the
     * arguments are swapped in `compareValues`.
     */
    private object CommentComparator : Comparator<CommentWithMediaState> {
        override fun compare(left: CommentWithMediaState, right: CommentWithMediaState): Int {
            val leftCommentTime = left.comment.commentedAt
            val rightCommentTime = right.comment.commentedAt
            return compareValues(rightCommentTime, leftCommentTime)
        }
    }

    /**
     * Each collection subscribes to the comments set flow and turns every set into a fresh
     * `PagingData`.
     */
    private class CommentsFlowWrapper(
        private val commentsState: Flow<Set<CommentWithMediaState>>
    ) : Flow<PagingData<CommentWithMediaState>> {
        override suspend fun collect(
            collector: FlowCollector<PagingData<CommentWithMediaState>>
        ) {
            commentsState.collect(CommentsFlowCollector(collector))
        }
    }

    private class CommentsFlowCollector(
        private val collector: FlowCollector<PagingData<CommentWithMediaState>>
    ) : FlowCollector<Set<CommentWithMediaState>> {
        override suspend fun emit(value: Set<CommentWithMediaState>) {
            // Sorts a copy of the set into a list on every emission and builds a static
            // `PagingData` from it.
            collector.emit(PagingData.from(value.sortedWith(CommentComparator)))
        }
    }

    private object SocketErrorLogger {

        fun logError(throwable: Throwable) {
            AppLogger.e(throwable, "Error when updating comments through socket")
        }

    }

    private object CommentRemovalErrorLogger {

        fun logError(throwable: Throwable) {
            AppLogger.e(throwable, "Error when updating comments through socket")
        }

    }

    companion object {
        /**
         * The preview size is passed as the fetch limit in `loadComments`.
         */
        private const val COMMENT_PREVIEW_THRESHOLD = 2
    }
}
