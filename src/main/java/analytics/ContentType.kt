package analytics

/**
 * What an analytics event is about, sent under the "content_type" key.
 */
enum class ContentType {
    AUDIO,
    VIDEO,
    PODCAST_EPISODE,
    ARTICLE,
    CONTEST;

    fun analyticsValue(): String = name.lowercase()
}
