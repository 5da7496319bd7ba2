/*
 * Turns the player's clip changes into start and stop events for on-demand audio, groups them into
 * one session per clip, and sends each finished session to the Omny Studio API. uniqueEvents
 * builds events from consecutive pairs of selections and is merged with the events flow, and
 * handleEvent processes them one at a time in appScope. A session is sent when the clip changes or
 * when an event marks it as stopped.
 */
package nl.teltetro.analytics.omnystudio

import app.extensions.suspendRunCatching
import logging.AppLogger
import app.media2.MediaSelection
import app.media2.MediaSelection.NoMedia
import app.media2.MediaSelection.OnDemandAudio
import app.network.OmnyStudioApi
import app.rennorio.studio.EventType
import app.rennorio.studio.OmnyStudioEvent
import app.rennorio.studio.OmnyStudioSession
import app.player.PlayerManager
import data.AudioState.AudioStatePaused as Paused
import data.AudioState.AudioStatePlaying as Playing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import java.util.UUID

class OmnyStudioTracker(
    private val appScope: CoroutineScope,
    private val api: OmnyStudioApi,
    private val playerManager: PlayerManager,
) {

    private var session = OmnyStudioSession()

    private val events = MutableSharedFlow<OmnyStudioEvent>()

    /**
     * Null clips become NoMedia, so scan always has a previous selection to pair with. Pairs where
     * neither side is on-demand audio are dropped.
     */
    private val uniqueEvents: Flow<OmnyStudioEvent> = playerManager.currentClipFlow.map { it ?: NoMedia }
        // Pair every selection with the one before it
        .scan<MediaSelection, Pair<MediaSelection, MediaSelection>>(NoMedia to NoMedia) { (_, previous), current -> previous to current }
        .filter { (previous, current) -> previous is OnDemandAudio || current is OnDemandAudio }
        .map { (previous, current) ->
            val isStale = previous.name != current.name && previous.isOnDemand && previous.audioState.isBuffering

            val clipId = if (isStale) previous.name else current.name

            val audioState = when {
                // Example: previous Paused and current Playing gives a Paused audioState, so a
                // Stop is emitted. Previous Playing and current Playing gives a Start.
                isStale || current.audioState.isPlaying -> previous.audioState
                else -> current.audioState
            }
            val type = when {
                isStale || audioState is Paused || (current.audioState.isPlaying && previous.audioState.isPaused) -> EventType.Stop
                audioState is Playing -> EventType.Start
                else -> null
            }
            val elapsedSeconds = audioState.position.inWholeSeconds

            createEvent(clipId, type, elapsedSeconds, isStale)
        }
        .filter { it.type != null }
        .distinctUntilChanged { old, new -> old.type == new.type && old.clipId == new.clipId && old.sessionStopped == new.sessionStopped }

    init {
        appScope.launch {
            merge(uniqueEvents, events).collect(::handleEvent)
        }
    }

    private fun createEvent(clipId: String?, type: EventType?, position: Long, sessionStopped: Boolean): OmnyStudioEvent =
        OmnyStudioEvent(
            clipId = clipId,
            type = type,
            positionSec = position,
            timeStampSec = System.currentTimeMillis() / 1_000L,
            sessionStopped = sessionStopped,
        )

    private fun createSession(clipId: String, events: List<OmnyStudioEvent>) =
        OmnyStudioSession(sessionId = UUID.randomUUID().toString(), clipId = clipId, events = events)

    private fun handleEvent(event: OmnyStudioEvent) {
        session = if (session.clipId != event.clipId) {
            if (session.events.lastOrNull()?.sessionStopped != true) trackSession(session)
            createSession(event.clipId ?: "NO_CLIP_ID", listOf(event))
        } else {
            session.copy(events = session.events + event)
        }
        if (event.sessionStopped) trackSession(session)
    }

    private fun trackSession(toTrack: OmnyStudioSession) {
        // Sessions that fail isPlayable are dropped without being sent.
        if (!toTrack.isPlayable()) return
        val response = OmnyStudioConsumptionResponse.fromSession(toTrack)
        appScope.launch {
            // suspendRunCatching catches failures, so only a success is logged here.
            suspendRunCatching("trackSession failed") {
                api.send("OMNY_STUDIO_ID_PLACEHOLDER", response)
            }.onSuccess {
                AppLogger.info("trackSession succeeded")
            }
        }
    }
}
