/*
 * Holds one swimlane row for display: colors, optional title color and background image, a flow of
 * paged timeline items, type, pagination key and count.
 */
package app.swimlane

import androidx.compose.ui.graphics.Color
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import nl.teltetro.data.timeline.TimelineItem

data class SwimlaneContent(
    val id: Int,
    val title: String,
    val backgroundColor: Color,
    val titleColor: Color?,
    val backgroundImage: String?,
    val swimlanes: Flow<PagingData<TimelineItem>>,
    val type: SwimlaneType,
    val paginationKey: String?,
    val itemCount: Int
)
