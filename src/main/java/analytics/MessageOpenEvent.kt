package analytics

import android.os.Bundle

/** A chat message seen by the member: its id, the kind of message and its length. */
data class MessageOpenEvent(
    val context_id: String,
    val media_type: AnalyticsMediaType,
    val duration: Long?,
) {
    enum class AnalyticsMediaType(val value: String) {
        PICTURE("picture"),
        VIDEO("video"),
        AUDIO("audio"),
        TEXT("text")
    }

    fun toBundle(): Bundle = Bundle().apply {
        putString("context_id", context_id)
        putString("media_type", media_type.value)
        duration?.let { putLong("duration", it) }
    }
}
