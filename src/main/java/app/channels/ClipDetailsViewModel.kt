/*
 * Holds the state for one clip's detail screen. The clip starts as the given value and is swapped
 * for the repository's copy once loaded, after which play() runs. Player updates from
 * PlayerManager are mapped into an AudioState LiveData. Publish time, duration and a playing flag
 * are derived from that state for display. Media requests are built from whichever clip is
 * current.
 */
package app.channels

import analytics.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.telrafen.AudioClipRepository
import app.media2.MediaSelection
import app.media2.duration
import app.media2.position
import app.ondemand.toOnDemandItemFromClip
import app.player.PlayerManager
import data.AudioState
import kotlin.time.Duration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nl.teltetro.data.listen.local.Clip
import io.reactivex.rxjava3.disposables.Disposable

class ClipDetailsViewModel(
    private val clip: Clip,
    private val audioClipRepository: AudioClipRepository,
    private val tracker: AnalyticsTracker,
    private val playerManager: PlayerManager
) : ViewModel() {

    private var disposable: Disposable = Disposable.disposed()

    private val mutableClip = MutableLiveData<Clip?>(clip)
    val clipLiveData: LiveData<Clip?> = mutableClip

    private val mutableAudioClip = MutableLiveData<AudioState>(AudioState.AudioStateIdle)

    private val audioClipLiveData: LiveData<AudioState> = mutableAudioClip
    /**
     * Recomputed only when the audio state changes, not when the clip is replaced. A missing
     * publish date becomes 0, and an infinite duration such as Duration.INFINITE becomes a null
     * durationInMs.
     */
    val durationLiveData: LiveData<DurationData> = audioClipLiveData.map {
        val publishedAt = mutableClip.value?.publishedAt
        DurationData(publishedAt?.time ?: 0,
            it.duration.takeIf { d -> d.isFinite() }?.inWholeMilliseconds,
            it is AudioState.AudioStatePlaying)
    }

    fun getAudioClipState(): LiveData<AudioState> = audioClipLiveData

    init {
        observePlaybackState()

        viewModelScope.launch {
            // The clip id is narrowed with toInt before the lookup. On failure the constructor
            // clip stays and play() is not called.
            audioClipRepository.getAudioClip(clip.id.toInt()).onSuccess { clip ->
                mutableClip.value = clip
                play()
            }
        }
    }

    fun play() {
        buildPlayRequest()?.let { playerManager.addToQueue(it) }
    }

    fun pause() {
        buildPlayRequest()?.let { playerManager.playNext(it) }
    }

    fun trackClipViewed() {
        tracker.logEvent("view_clip_detail")
    }

    override fun onCleared() {
        super.onCleared()
        disposable.dispose()
    }

    /**
     * Returns null only while no clip is set.
     */
    fun buildPlayRequest(): MediaSelection? = mutableClip.value?.let {
        MediaSelection.OnDemandAudio(onDemandItem = it.toOnDemandItemFromClip())
    }

    private fun observePlaybackState() {
        viewModelScope.launch {
            playerManager.currentClipFlow.filterNotNull().map { selection ->
                if (selection.name == clip.id) {
                    selection.audioState
                } else {
                    // Another item is playing: show this clip as paused at its last known position
                    AudioState.AudioStatePaused(
                        mutableAudioClip.value?.position ?: Duration.ZERO,
                        mutableAudioClip.value?.duration ?: Duration.ZERO
                    )
                }
            }.collectLatest {
                mutableAudioClip.value = it
            }
        }
    }

    /** durationInMs is null while the duration is unknown (unset or infinite). */
    data class DurationData(val publishedAtInMs: Long, val durationInMs: Long?, val isPlaying: Boolean)
}
