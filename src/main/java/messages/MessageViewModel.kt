/*
 * Builds the paged message list for the screen, reloading it whenever a refresh is requested or
 * the login state changes, and overlays the tracked media item's state onto the matching message.
 * On start it deletes stored messages, then logged-in users get a paged stream from the repository
 * while logged-out users get a one-shot fetch wrapped as a finished page. Viewing messages logs an
 * open event per loaded message and, after a 500 ms debounce, marks messages read up to the newest
 * visible one. Text and audio sends report loading, then success or error, through a one-shot send
 * state.
 */
package messages

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import app.message.repository.MessagesRepository
import app.message.Message2
import app.session.UserRepository
import app.timeline2.TimelineActions
import analytics.AnalyticsTracker
import analytics.MessageOpenEvent
import analytics.MessageOpenEvent.AnalyticsMediaType
import data.Event
import com.gojuno.koptional.Some
import badge.UnreadBadge
import badge.UnreadBadgeLiveData
import comments.CurrentItemTracker
import data.MediaWithState
import data.MediaType
import data.QResource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import nl.teltetro.ui.main.MainEvent.ShowWebUrl
import java.io.File

class MessageViewModel(
    private val messagesRepo: MessagesRepository,
    messageStateMachine: CurrentItemTracker,
    userRepo: UserRepository,
    private val navigator: TimelineActions,
    private val analyticsTracker: AnalyticsTracker
) : ViewModel() {
    private val mutableSendState: MutableLiveData<Event<QResource<Unit>>> = MutableLiveData()
    /**
     * Holds the pending debounced mark-as-read so that a newer view can cancel it before it runs.
     */
    private var markAsReadJob: Job? = null
    /**
     * The sentAt of the newest item already handled; null lets the next onMessagesViewed call
     * through regardless of timestamp.
     */
    private var lastReadTimestamp: Long? = null

    val sendState: LiveData<Event<QResource<Unit>>> = mutableSendState
    /**
     * Starts at 0 and collects eagerly; because each emission clears lastReadTimestamp, the next
     * view re-logs and re-marks even an item that was already handled.
     */
    val unreadMessageCount: StateFlow<Int> = messagesRepo.getUnreadCount().onEach {
        // invalidate so that we can mark items as read again
        lastReadTimestamp = null
    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * Starts false until the first user id arrives, so onMessagesViewed ignores calls made before
     * then.
     */
    private val isLoggedIn = userRepo.observeUserId().asFlow().map { it is Some<*> }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val mediaState: StateFlow<MediaWithState> = messageStateMachine.observeCurrentItem().asFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, MediaWithState())

    /**
     * With replay 1, the initial emit is kept for the combine below, so the first load starts
     * without waiting for retry.
     */
    private val refreshChannel = MutableSharedFlow<Unit>(replay = 1).apply {
        tryEmit(Unit) // initial loading
    }

    private val mutableMessages = MutableStateFlow(PagingData.empty<Message2>())
    val messages: StateFlow<PagingData<Message2>> = mutableMessages

    init {
        viewModelScope.launch {
            // Runs to completion before the combined stream is collected, so no load overlaps the
            // deletion.
            messagesRepo.deleteAllMessages()

            // Emits whenever either source emits; only the login state is passed on.
            combine(refreshChannel, isLoggedIn) { _, loggedIn -> loggedIn }
                .onEach {
                    // show a loading state while the messages are (re)loaded
                    mutableMessages.value = PagingData.from(
                        emptyList(),
                        LoadStates(LoadState.Loading, LoadState.NotLoading(true), LoadState.NotLoading(true))
                    )
                }
                .flatMapLatest { loggedIn ->
                    if (loggedIn) {
                        // Caching lets the same paging data be mapped again each time mediaState
                        // emits.
                        messagesRepo.getPagedMessages().cachedIn(viewModelScope)
                    } else {
                        // A logged-out reload forgets the last handled timestamp.
                        lastReadTimestamp = null
                        // On failure the list is empty and the refresh state carries the
                        // exception; append and prepend are marked as ended, so no further pages
                        // are requested.
                        val result = messagesRepo.refresh()
                        flowOf(
                            PagingData.from(
                                result.getOrDefault(emptyList()),
                                LoadStates(
                                    if (result.isSuccess) {
                                        LoadState.NotLoading(true)
                                    } else {
                                        LoadState.Error(result.exceptionOrNull()!!)
                                    },
                                    LoadState.NotLoading(true),
                                    LoadState.NotLoading(true)
                                )
                            )
                        )
                    }
                }
                .combine(mediaState) { pagingData, mediaState ->
                    pagingData.map { message ->
                        if (message.mediaWithState.id == mediaState.id) {
                            // Only the message whose media id equals the tracked item's id gets
                            // the live state; all others pass through unchanged.
                            message.copy(mediaWithState = mediaState)
                        } else {
                            message
                        }
                    }
                }
                .collectLatest {
                    // collectLatest drops work on an older page once a newer one arrives.
                    mutableMessages.value = it
                }
        }
    }

    /**
     * Treats the item at the first visible index as the newest and proceeds only if its sentAt is
     * later than the last handled one: with last 1000, an item at 1000 is skipped and one at 1001
     * is processed. Events are logged for every loaded item, not only visible ones.
     */
    fun onMessagesViewed(
        firstVisibleItemIndex: Int,
        loadedItems: List<Message2>
    ) {
        if (!isLoggedIn.value) {
            return
        }
        // An index outside the loaded list ends the call.
        val newestItem = loadedItems.getOrNull(firstVisibleItemIndex) ?: return
        val lastTimestamp = lastReadTimestamp
        if (lastTimestamp == null || (lastTimestamp < newestItem.sentAt)) {
            lastReadTimestamp = newestItem.sentAt
            loadedItems.forEach { message ->
                val mediaType = when (message.type) {
                    data.MediaType.IMAGE.value -> AnalyticsMediaType.PICTURE
                    data.MediaType.VIDEO.value -> AnalyticsMediaType.VIDEO
                    data.MediaType.AUDIO.value -> AnalyticsMediaType.AUDIO
                    else -> AnalyticsMediaType.TEXT
                }
                val isMediaType = message.type == MediaType.AUDIO.value ||
                    message.type == MediaType.VIDEO.value
                // Audio and video report mediaDuration, which may be null; all other types report
                // the text length, so "hello" gives 5 and a missing text gives 0.
                val duration = if (isMediaType) {
                    message.mediaDuration?.toLong()
                } else {
                    (message.text ?: "").length.toLong() // text messages report their length as duration
                }
                val event = MessageOpenEvent(
                    context_id = message.id,
                    media_type = mediaType,
                    duration = duration
                )
                analyticsTracker.logEvent("message_open", event.toBundle())
            }

            // Repeated views within 500 ms cancel the earlier job, so only the newest id is
            // marked.
            markAsReadJob?.cancel()
            markAsReadJob = viewModelScope.launch {
                delay(500) // debounce before marking as read
                messagesRepo.markAsReadUpTo(newestItem.id)
            }
        }
    }

    fun onUriSelected(uri: Uri) {
        navigator.openItem(ShowWebUrl(uri))
    }

    fun retry() {
        // Triggers the loading placeholder and a full reload through the init pipeline.
        refreshChannel.tryEmit(Unit)
    }

    fun sendAudioMessage(file: File) {
        // Loading is set synchronously before the coroutine starts; concurrent sends share this
        // one state, so the last result to arrive wins.
        mutableSendState.value = Event(QResource.loading())
        viewModelScope.launch {
            messagesRepo.sendAudioMessage(file)
                .onSuccess {
                    mutableSendState.value = Event(QResource.success(Unit))
                }.onFailure {
                    mutableSendState.value = Event(QResource.error(it))
                }
        }
    }

    fun sendTextMessage(text: String) {
        // Follows the same loading, then success or error, sequence as the audio send.
        mutableSendState.value = Event(QResource.loading())
        viewModelScope.launch {
            messagesRepo.sendTextMessage(text)
                .onSuccess {
                    mutableSendState.value = Event(QResource.success(Unit))
                }.onFailure {
                    mutableSendState.value = Event(QResource.error(it))
                }
        }
    }

    companion object

    fun observeKeyboard(activity: Activity): LiveData<UnreadBadge> {
        // Each call creates a new UnreadBadgeLiveData for the given activity.
        return UnreadBadgeLiveData(activity)
    }
}
