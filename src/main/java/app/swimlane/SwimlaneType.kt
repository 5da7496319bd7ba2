package app.swimlane

/**
 * How a swimlane draws its items, as the API names it in "swimlane_type". A name the app does not
 * know reads as UNKNOWN, and such a lane draws nothing. Width and height are the size of one item, in dp.
 */
enum class SwimlaneType(val width: Int, val height: Int) {
    UNKNOWN(0, 0),
    MORE_CONTENT(140, 120),
    SMALL_CONTENT(140, 120),
    SMALL_CONTENT_INDENT(140, 120),
    MEDIUM_CONTENT(200, 160),
    LARGE_CONTENT(280, 210),
    MEDIUM_STORIES(160, 284),
    SMALL_IMAGE(140, 140),
    LARGE_IMAGE(280, 158),
    HIGHLIGHT_CONTENT(320, 223);

    companion object {
        fun from(value: String?): SwimlaneType = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
