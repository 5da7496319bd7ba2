/*
 * Converts between the in-memory item, its Room row, the player state, and two incoming sources: a
 * play event and a clip. Items built from incoming sources start at zero progress. Saved progress
 * is attached again only when a stored row is read back.
 */
package app.ondemand

import app.events2.PlayOnDemandAudio
import data.AudioState
import kotlin.time.Duration.Companion.milliseconds
import nl.teltetro.data.listen.local.Clip

// Convert OnDemandItem to a playback progress state
fun OnDemandItem.toPlayerProgress(): AudioState {
    // Builds a paused state at the saved position. For example, a progressMs of 90000 becomes a
    // position of 90 seconds.
    return AudioState.AudioStatePaused(position = progressMs.milliseconds, duration = durationMs.milliseconds)
}

/**
 * A stored progress row's duration takes precedence over the row's own duration. Example: a row
 * with duration 1200000f and progress durationMs 1195000 gives 1195000. With no progress, the
 * row's duration is used and progressMs is 0.
 */
fun OnDemandAudioStorageModel.toOnDemandItem(storedProgress: OnDemandAudioProgressStorageModel?) = OnDemandItem(
    audioId = audioId,
    audioUrl = audioUrl,
    description = description,
    durationMs = storedProgress?.durationMs ?: duration.toLong(),
    imageUrl = imageUrl,
    title = title,
    programName = programName,
    publishedAt = publishedAt,
    progressMs = storedProgress?.progressMs ?: 0L
)

// Convert PlayOnDemandAudio to OnDemandItem
fun PlayOnDemandAudio.toOnDemandItemFromEpisode(): OnDemandItem = OnDemandItem(
    audioId = audioId,
    audioUrl = audioUrl,
    description = description,
    durationMs = duration.toLong(),
    imageUrl = imageUrl,
    title = title,
    programName = programName,
    progressMs = 0L,
    publishedAt = null
)

// Convert Clip to OnDemandItem
fun Clip.toOnDemandItemFromClip() = OnDemandItem(
    audioId = id,
    audioUrl = audioUrl,
    description = description,
    durationMs = durationMillis,
    imageUrl = imageUrl.orEmpty(),
    title = title,
    programName = showTitle ?: title,
    publishedAt = publishedAt,
    progressMs = 0L
)

/**
 * Progress is not stored here. The duration becomes a Float, which holds whole milliseconds
 * exactly only up to 16,777,216.
 */
fun OnDemandItem.toOnDemandAudio() = OnDemandAudioStorageModel(
    audioId = audioId,
    audioUrl = audioUrl,
    description = description,
    duration = durationMs.toFloat(),
    imageUrl = imageUrl,
    title = title,
    programName = programName,
    publishedAt = publishedAt
)
