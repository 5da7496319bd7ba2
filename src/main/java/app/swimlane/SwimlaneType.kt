package app.swimlane

/**
 * How a swimlane draws its items, as the API names it in "swimlane_type". A name the app does not
 * know reads as UNKNOWN, and such a lane draws nothing.
 */
enum class SwimlaneType {
    UNKNOWN,
    MORE_CONTENT,
    SMALL_CONTENT,
    SMALL_CONTENT_INDENT,
    MEDIUM_CONTENT,
    LARGE_CONTENT,
    MEDIUM_STORIES,
    SMALL_IMAGE,
    LARGE_IMAGE,
    HIGHLIGHT_CONTENT;

    companion object {
        fun from(value: String?): SwimlaneType = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
