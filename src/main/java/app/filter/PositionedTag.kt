package app.filter

import nl.teltetro.data.timeline.Tag

/**
 * The tag may be null, and the position is kept alongside it.
 */
internal data class PositionedTag(val tag: Tag?, val position: Int)
