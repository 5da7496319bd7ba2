package app.ondemand

import java.util.Date

/**
 * In-memory on-demand item that merges stored metadata with playback progress, both times in
 * milliseconds.
 */
data class OnDemandItem(
    val audioId: String,
    val audioUrl: String,
    val description: String,
    val durationMs: Long,
    val imageUrl: String,
    val title: String,
    val programName: String,
    val publishedAt: Date?,
    val progressMs: Long
)
