/*
 * Maps each swimlane type to the card size used by its content cards, with the three small-content
 * types sharing one size.
 */
package ui.swimlane

import app.swimlane.SwimlaneType

fun SwimlaneType.toCardSize() = when (this) {
    // These types have no card size and throw instead of falling back, so callers must pass only
    // content-card types.
    SwimlaneType.UNKNOWN,
    SwimlaneType.SMALL_IMAGE,
    SwimlaneType.MEDIUM_STORIES,
    SwimlaneType.LARGE_IMAGE,
    SwimlaneType.HIGHLIGHT_CONTENT -> throw UnsupportedOperationException(
        "This $this is not a supported type"
    )

    SwimlaneType.MORE_CONTENT -> CardSize.SMALL
    SwimlaneType.SMALL_CONTENT -> CardSize.SMALL
    SwimlaneType.SMALL_CONTENT_INDENT -> CardSize.SMALL
    SwimlaneType.MEDIUM_CONTENT -> CardSize.MEDIUM
    SwimlaneType.LARGE_CONTENT -> CardSize.LARGE
}
