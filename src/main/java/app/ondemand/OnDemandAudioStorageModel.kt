/*
 * Room table row with a stored on-demand item's metadata. The DAO keeps at most one row here
 * because each insert clears the table first.
 */
package app.ondemand

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "on_demand_audio")
data class OnDemandAudioStorageModel(
    @PrimaryKey val audioId: String,
    val audioUrl: String,
    val description: String,
    val duration: Float,
    val imageUrl: String,
    val title: String,
    val programName: String,
    val publishedAt: Date?
)
