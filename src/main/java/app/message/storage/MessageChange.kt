package app.message.storage

import android.net.Uri

/** A message the member sends: text, or a recorded or picked media file with optional text. */
sealed class MessageChange {
    data class Text(val message: String) : MessageChange()

    sealed class Media : MessageChange() {
        abstract val mediaUrl: Uri

        data class Audio(override val mediaUrl: Uri, val duration: Double?) : Media()

        data class Image(override val mediaUrl: Uri, val width: Int?, val height: Int?, val message: String?) : Media()

        data class Video(override val mediaUrl: Uri, val width: Int?, val height: Int?, val duration: Double?, val message: String?) : Media()
    }
}
