/*
 * Streams the bytes behind a content URI into an OkHttp request body. The URI is opened through
 * the ContentResolver only when writeTo runs. The factories fix a wildcard image or video media
 * type.
 */
package data

import android.content.ContentResolver
import android.net.Uri

import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Uses [ContentResolver] to read data from the provided URI only when
 * an operation is started (e.g. when a network call is executed).
 */
class ContentUriRequestBody(
        private val contentType: MediaType?,
        private val contentResolver: ContentResolver,
        private val uri: Uri
) : RequestBody() {
    override fun contentType(): MediaType? = contentType

    /**
     * -1 tells OkHttp the length is unknown, so the body is sent without a fixed Content-Length.
     */
    @Throws(IOException::class)
    override fun contentLength(): Long = -1

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // A new stream is opened on each call, so a repeated write reads again from the start. A
        // null stream from the resolver throws here, and use closes the source after copying.
        val stream = contentResolver.openInputStream(uri)!!
        stream.source().use { source -> sink.writeAll(source) }
    }

    companion object {

        fun forImage(
                contentResolver: ContentResolver,
                imageUri: Uri
        ) = ContentUriRequestBody(
                contentType = "image/*".toMediaType(),
                contentResolver = contentResolver,
                uri = imageUri
        )

        fun forVideo(
                contentResolver: ContentResolver,
                videoUri: Uri
        ) = ContentUriRequestBody(
                contentType = "video/*".toMediaType(),
                contentResolver = contentResolver,
                uri = videoUri
        )

    }
}
