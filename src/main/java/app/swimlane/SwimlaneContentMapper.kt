package app.swimlane

import androidx.compose.ui.graphics.Color
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import app.extensions.colorOrDefault
import data.ImageUrls
import kotlinx.coroutines.flow.flowOf
import nl.teltetro.data.swimlane.SwimlaneContentResponse

/**
 * The list's fixed items become one static page, loaded and complete (given no load states, the row's
 * refresh stays Loading and its placeholder shimmers after the items for ever). Its previous link, if
 * any, becomes paginationKey.
 * A missing titleColor stays null instead of taking a default.
 */
fun SwimlaneContentResponse.toSwimlaneContent(): SwimlaneContent {
    return SwimlaneContent(
        id = list.id,
        title = list.name,
        backgroundColor = Color.colorOrDefault(swimlane.backgroundColor),
        titleColor = swimlane.titleColor?.let { Color(it) },
        backgroundImage = ImageUrls.w1200Url(swimlane.backgroundImage),
        swimlanes = flowOf(PagingData.from(list.items, LoadStates(LoadState.NotLoading(false), LoadState.NotLoading(true), LoadState.NotLoading(true)))),
        type = SwimlaneType.from(swimlane.swimlaneType),
        paginationKey = list.pagination?.previous,
        itemCount = list.itemsCount
    )
}
