/*
 * Pairs a tag, which may be null, with an index.
 */
package app.filter

import nl.teltetro.data.timeline.Tag

data class PositionedTag(val filterTag: Tag?, val index: Int)
