/*
 * Drives a vertically swiped video feed by keeping a list of per-item view states and a current
 * index in one state flow. A pool hands out a player manager per list position. loadVideo fetches
 * a missing video, lets updatePlaylist add placeholder neighbours around the current item, and
 * then loads media into that position's player. For the current item, it restarts playback and
 * starts observeCurrentItem, which feeds comment counts, player state and favorite status back
 * into the state.
 */
package verticalvideo

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.favorites.FavoriteRepository
import comments.CommentsRepository
import data.AudioState
import data.VideoPlayerManager
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pool.PlayerPool
import verticalvideo2.VerticalVideo
import verticalvideo2.VerticalVideoRepository
import verticalvideo2.toMediaItem
import kotlinx.coroutines.rx3.asFlow

@OptIn(ExperimentalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class VerticalVideoViewModel(
    playerFactory: () -> ExoPlayer,
    private val favoriteRepository: FavoriteRepository,
    private val videoRepository: VerticalVideoRepository,
    private val commentsRepository: CommentsRepository,
    videoId: Int,
    private val moreString: String,
) : ViewModel() {

    /**
     * Observers started by observeCurrentItem, which cancels every job in this list before adding
     * new ones.
     */
    private val jobs = mutableListOf<Job>()
    /**
     * The lambda wraps a fresh ExoPlayer from playerFactory in a VideoPlayerManager tied to
     * viewModelScope, and players are requested by list position.
     */
    private val players = PlayerPool {
        VideoPlayerManager(
            player = playerFactory(),
            ownerScope = viewModelScope,
        )
    }
    private val state = MutableStateFlow(VerticalVideoViewState(videoId = videoId))
    private val uiState: StateFlow<VerticalVideoViewState> = state
    private val errors = uiState
        .map { it.currentItem.error }
        .asLiveData()

    /**
     * Follows the player at the current index; distinctUntilChanged and flatMapLatest switch
     * players only when the index changes. Eager sharing keeps value readable for togglePlayPause
     * before anyone collects.
     */
    private val currentPlayer = state
        .map { it.currentItemIndex }
        .distinctUntilChanged()
        .flatMapLatest { players.get(it).stateFlow }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AudioState.AudioStateIdle)
    private val isPlayingLive = currentPlayer.map { it.isPlaying }.asLiveData()

    /**
     * Favorite status of the current item's video, resubscribed only when that video id changes,
     * not on every other state edit.
     */
    private val videoIdFlow = state
        .map { it.currentItem.videoId }
        .distinctUntilChanged()
        .flatMapLatest { favoriteRepository.isFavorite(id = it.toLong()) }

    /**
     * The initial state holds the item built from videoId, so loadVideo on the starting index
     * fetches it; the repeat setting is then observed.
     */
    init {
        loadVideo(getCurrentIndex())
        observeSwipeForMore()
    }

    fun getCurrentIndex(): Int = state.value.currentItemIndex
    fun getErrors(): LiveData<Throwable?> = errors

    fun getIsPlaying(): LiveData<Boolean> = isPlayingLive

    fun getPlayer(position: Int): ExoPlayer = players.get(position).player
    fun getCurrentPlayer(): VideoPlayerManager = players.get(getCurrentIndex())

    fun getUiState(): StateFlow<VerticalVideoViewState> = uiState

    /**
     * Marks all videos seen and calls replay on the player currently selected by the index.
     */
    fun stopPlayback() {
        videoRepository.markAllSeen()
        getCurrentPlayer().replay()
    }

    fun observeCurrentItem() {
        val currentVideoId = state.value.currentItem.videoId

        // Without cancelling, the observers of a previous item would keep changing counts on
        // whichever item is current.
        jobs.forEach(Job::cancel)

        // Each emitted batch adds its size, so a count of 10 and a batch of 3 gives 13; each
        // removal event below subtracts one.
        jobs += viewModelScope.launch {
            commentsRepository.observeComments(currentVideoId).asFlow()
                .collectLatest { newComments ->
                    state.updateItem { item ->
                        item.copy(commentCount = item.commentCount + newComments.size)
                    }
                }
        }

        jobs += viewModelScope.launch {
            commentsRepository.observeCommentRemoved(currentVideoId).asFlow()
                .collectLatest {
                    state.updateItem { item ->
                        item.copy(commentCount = item.commentCount - 1)
                    }
                }
        }

        // combine waits until both flows have emitted, then writes player state and favorite
        // status together on each change.
        jobs += viewModelScope.launch {
            combine(
                currentPlayer,
                videoIdFlow,
            ) { audioState, isFavorite -> audioState to isFavorite }
                .collectLatest { (audioState, isFavorite) ->
                    state.updateItem { item ->
                        item.copy(playerState = audioState, isFavorite = isFavorite)
                    }
                }
        }
    }

    /**
     * Out-of-range indexes and EMPTY placeholders are ignored.
     */
    fun loadVideo(index: Int) {
        val item = state.value.videoItems.getOrNull(index) ?: return
        if (item.isEmpty) return

        viewModelScope.launch {
            // With no video yet, the failure flag is cleared and the video is fetched. Success
            // replaces the whole item with a fresh view state, and failure sets the flag and stops
            // here.
            val video = item.video ?: run {
                state.insertItem(index) { it.copy(isVideoLoadFailed = false) }
                val result = videoRepository.getVerticalVideo(item.videoId)
                result.getOrNull()?.let { video ->
                    state.insertItem(index) {
                        VerticalVideoPlayerViewState(
                            video = video,
                            videoId = video.id,
                        )
                    }
                }
                if (result.exceptionOrNull() != null)
                    state.insertItem(index) { it.copy(isVideoLoadFailed = true) }
                result.getOrNull() ?: return@launch
            }

            // updatePlaylist may prepend a previous item, so the position used for the player is
            // the one after that shift.
            val playerPosition = updatePlaylist(video, index)

            val player = players.get(playerPosition)
            // A player already holding this video id is left alone, so its playback position is
            // not reset.
            if (player.mediaIdFlow.value != item.videoId.toString()) {
                player.loadItem(video.toMediaItem())
                player.setRepeatEnabled(videoRepository.observeEnabled().value)
                player.seekTo(0L)
            }

            // Only the item at the current index restarts and gets its observers.
            if (playerPosition == getCurrentIndex()) {
                getCurrentPlayer().replay()
                observeCurrentItem()
            }
        }
    }

    fun observeSwipeForMore() {
        viewModelScope.launch {
            videoRepository.observeEnabled().collectLatest { enabled ->
                getCurrentPlayer().setRepeatEnabled(enabled)
                state.update { it.copy(hasSeenSwipeForMore = enabled) }
            }
        }
    }

    /**
     * Clears the error that getErrors reports for the current item.
     */
    fun resetState() {
        state.updateItem { it.copy(error = null) }
    }

    /**
     * Pausing marks the item as seeking until onSeekTo resumes playback at the chosen position.
     */
    fun onPause() {
        getCurrentPlayer().pause()
        state.updateItem { it.copy(isSeeking = true) }
    }

    fun onSeekTo(position: Long) {
        getCurrentPlayer().play()
        getCurrentPlayer().seekTo(position)
        state.updateItem { it.copy(isSeeking = false) }
    }

    /**
     * Returns index unchanged unless it is the current one. Take [A] at index 0, where A has next
     * B and previous P: the list becomes [P, A, B], newIndex is 1, and toLoad is [1]. B is then
     * loaded at 1 + 1 - 0 = 2. P is only inserted, not loaded.
     */
    fun updatePlaylist(video: VerticalVideo, index: Int): Int {
        if (getCurrentIndex() != index) return index
        var newIndex = getCurrentIndex()
        val toLoad = mutableListOf<Int>()

        val videoItems = buildList<VerticalVideoPlayerViewState> {
            addAll(state.value.videoItems)

            // Check if next item is missing
            if (getCurrentIndex() + 1 > lastIndex) {
                val nextVideoId = video.nextVideoId
                val viewState = if (nextVideoId != null) {
                    toLoad += getCurrentIndex() + 1
                    VerticalVideoPlayerViewState(videoId = nextVideoId)
                } else {
                    // With no next video, EMPTY ends the list, and loadVideo skips it.
                    VerticalVideoPlayerViewState.EMPTY
                }
                add(viewState)
            }

            // Check if previous item is missing
            val previousVideoId = video.previousVideoId
            // Items are never null, so this holds only when the current item is at position 0.
            if (getOrNull(getCurrentIndex() - 1) == null && previousVideoId != null) {
                add(
                    0,
                    VerticalVideoPlayerViewState(
                        videoId = previousVideoId,
                    )
                )
                newIndex++
            }
        }

        state.update {
            it.copy(
                videoItems = videoItems,
                currentItemIndex = newIndex,
            )
        }

        // Shifts queued positions by the number of items prepended above.
        toLoad.forEach { loadVideo(it + newIndex - index) }
        return newIndex
    }

    fun pauseCurrent() = getCurrentPlayer().pause()

    /**
     * When the text the UI shows differs from the short description, the text is cut to make room
     * for " … " plus moreString. With moreString "more", the last 7 characters are dropped before
     * the suffix is appended. Blank text is ignored.
     */
    fun updateVisibleText(visibleText: AnnotatedString, index: Int) {
        val destinationSuffix = " … $moreString"
        val videoItem = state.value.videoItems.getOrNull(index) ?: return
        val shortDescription = videoItem.video?.shortDescription ?: return
        if (visibleText.toString().trim().isEmpty()) return
        if (visibleText != shortDescription) {
            // 3 is the length of the " … " separator in front of moreString
            val newDescription = buildAnnotatedString {
                append(visibleText.subSequence(0, visibleText.length - (moreString.length + 3)))
                append(destinationSuffix)
            }
            state.insertItem(index) { it.copy(description = newDescription) }
        }
    }

    fun releaseCurrent() = getCurrentPlayer().stop()

    /**
     * Pending favorite request, which is cancelled when a new toggle starts.
     */
    private var toggleJob: Job? = null
    /**
     * Switches between unlimited lines and 2, and restores the short description; it does nothing
     * until the video has loaded.
     */
    fun collapseText() {
        val shortDescription = state.value.currentItem.video?.shortDescription ?: return
        state.updateItem {
            it.copy(
                maxDescriptionLine = if (it.maxDescriptionLine != Int.MAX_VALUE) Int.MAX_VALUE else 2,
                description = shortDescription,
            )
        }
    }

    /**
     * The like count and flag change before the request, by +1 or -1. On failure, the item
     * captured before the toggle is written back with the error. It is looked up by videoId
     * because a prepend may have moved it.
     */
    fun toggleIsFavorite() {
        val item = state.value.currentItem
        val videoId = item.videoId.toLong()
        val isFavorite = !item.isFavorite
        state.updateItem { it.copy(isFavorite = isFavorite, likeCount = it.likeCount + if (isFavorite) 1 else -1) }

        toggleJob?.cancel()
        toggleJob = viewModelScope.launch {
            val result = if (isFavorite) {
                favoriteRepository.addFavorite(videoId)
            } else {
                favoriteRepository.removeFavorite(videoId)
            }
            // On failure the item goes back to its state from before the toggle
            result.exceptionOrNull()?.let { error ->
                val index = state.value.videoItems.indexOfFirst { it.videoId == item.videoId }
                if (index >= 0) state.insertItem(index) { item.copy(error = error) }
            }
        }
    }

    fun togglePlayPause() {
        // Reads the eagerly shared audio state of the current player.
        if (currentPlayer.value.isPlaying) {
            getCurrentPlayer().pause()
        } else {
            getCurrentPlayer().play()
        }
    }

    /**
     * With the repeat setting off, the old item is stopped first; it is paused before the index
     * moves, which then switches currentPlayer.
     */
    fun setCurrentIndex(index: Int) {
        if (index == getCurrentIndex()) return
        if (!videoRepository.observeEnabled().value) stopPlayback()
        getCurrentPlayer().pause()
        state.update { it.copy(currentItemIndex = index) }
        loadVideo(index)
    }

    /**
     * Every pooled player is released together with the view model.
     */
    override fun onCleared() {
        super.onCleared()
        players.all().forEach { it.release() }
    }

}
