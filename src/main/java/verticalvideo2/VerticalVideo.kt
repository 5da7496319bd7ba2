/*
 * Holds one vertical video with its stream, metadata and neighbour ids, plus a shortened
 * description for display.
 */
package verticalvideo2

import app.extensions.toAnnotatedString

data class VerticalVideo(
    val id: Int,
    val url: String,
    val videoUrl: String,
    val commentsAllowed: Boolean,
    val title: String,
    val rawDescription: String,
    val coverImageUrl: String?,
    val likesCount: Int,
    val commentsCount: Int? = null,
    val nextVideoId: Int? = null,
    val previousVideoId: Int? = null,
) {
    /**
     * Computed once at construction and not part of equals or copy. A 100-character description is
     * kept whole.
     */
    val shortDescription = rawDescription.toAnnotatedString().let {
        // Take at most the first 240 characters
        it.subSequence(0, it.length.coerceAtMost(240))
    }

    companion object
}
