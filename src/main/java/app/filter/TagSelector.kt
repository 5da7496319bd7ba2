/*
 * Extracts the filter tag of a selection; null means no filter.
 */
package app.filter

import nl.teltetro.data.timeline.Tag

object TagSelector : (PositionedTag) -> Tag? {
 override fun invoke(it: PositionedTag): Tag? = it.filterTag
}
