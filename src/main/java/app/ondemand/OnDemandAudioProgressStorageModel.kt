/*
 * Room table row holding saved playback progress for one audio id, plus an ordering position.
 */
package app.ondemand

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "on_demand_audio_progress")
data class OnDemandAudioProgressStorageModel(
    @PrimaryKey val audioId: String,
    val position: Int,
    val progressMs: Long,
    val durationMs: Long
)
