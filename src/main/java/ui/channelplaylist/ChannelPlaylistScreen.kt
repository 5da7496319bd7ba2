/*
 * Shows a channel's play history as one scrolling list grouped into day sections.
 * ChannelPlaylistScreen reads two streams from the view model: a list of recent and playing
 * tracks, and paged past tracks. It hands both to TrackList, which shows the recent list first and
 * the paged tracks after it. A single running section date is shared by both loops, so a sticky
 * day header appears only where the played-at day changes. Each row sends likes back to the view
 * model.
 */
package ui.channelplaylist

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.extensions.addLoadingAndErrorItems
import app.extensions.formatFullDate
import app.extensions.isSameDate
import app.extensions.isToday
import app.ui.common.AppText
import app.ui.error.LoadingContentErrorLayout
import app.ui.theme.AppTheme
import app.ui.topappbar.SimpleTopAppBar
import be.joefm.app.R
import nl.teltetro.data.track.Track
import playback2.PlaylistState
import playback2.StatefulTrack
import java.util.Date

@Composable
public fun ChannelPlaylistScreen(
    viewModel: ChannelPlaylistViewModel,
    channelAccentColor: Long,
    channelIconUrl: String,
    bottomContentPadding: Dp,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Past tracks arrive page by page, while recent and playing tracks come as one state list that
    // is collected only while the lifecycle is active.
    val channelPastTracksPage = viewModel.pastTrackPages.collectAsLazyPagingItems()
    val recentAndPlayingTracks by viewModel.recentTracks.collectAsStateWithLifecycle()

    TrackList(
        tracks = recentAndPlayingTracks,
        pagingItems = channelPastTracksPage,
        channelAccentColor = channelAccentColor,
        channelIconUrl = channelIconUrl,
        bottomContentPadding = bottomContentPadding,
        onBackPressed = onBackPressed,
        onTrackLike = viewModel::onTrackLike,
        modifier = modifier.fillMaxSize().statusBarsPadding()
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TrackList(
    tracks: List<StatefulTrack>,
    pagingItems: LazyPagingItems<StatefulTrack>,
    channelAccentColor: Long,
    channelIconUrl: String,
    bottomContentPadding: Dp,
    onBackPressed: () -> Unit,
    onTrackLike: (Track, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The list state is remembered, so the scroll position survives recomposition.
    val listState = rememberLazyListState()

    Scaffold(
        modifier = modifier,
        topBar = {
            SimpleTopAppBar(
                onBackPressed = onBackPressed,
                elevation = 0.dp,
                title = channelIconUrl
            )
        }
    ) { scaffoldPadding ->
        LoadingContentErrorLayout(
            items = pagingItems,
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxSize()
                .background(AppTheme.colors.background)
        ) {
            LazyColumn(
                state = listState,
                contentPadding = PaddingValues(bottom = bottomContentPadding),
            ) {
                item {
                }

                // This variable lives across both loops below. A paged track on the same day as
                // the last recent-track header therefore gets no second header.
                var currentSectionDate: Date? = null
                for (track in tracks) {
                    val trackDate = track.track.historyInfo?.playedAt

                    val beginsNewSection = currentSectionDate isNewDay trackDate
                    // Current and upcoming tracks never open a section and leave
                    // currentSectionDate unchanged. So if the playing track comes first, the first
                    // past track still sees null and gets its header.
                    if (beginsNewSection && trackDate != null && !track.playlistState.isCurrent() && !track.playlistState.isUpcoming()) {
                        stickyHeader(key = trackDate) {
                            PlaylistSection(
                                title = sectionTitle(date = trackDate),
                                color = Color(channelAccentColor)
                            )
                        }
                        currentSectionDate = trackDate
                    }

                    item {
                        PlaylistTrack(
                            track = track.track,
                            type = track.playlistState,
                            color = Color(channelAccentColor),
                            isLiked = track.isLiked,
                            onTrackLike = onTrackLike,
                        )
                    }
                }
                // itemCount also counts pages not yet loaded, so rows are declared for every
                // position up front.
                for (index in 0 until pagingItems.itemCount) {
                    // peek does not trigger loading of further pages
                    val trackDate = pagingItems.peek(index)?.track?.historyInfo?.playedAt

                    val beginsNewSection = currentSectionDate isNewDay trackDate
                    // A paged track with no played-at date gets no header and does not move the
                    // section date.
                    if (beginsNewSection && trackDate != null) {
                        stickyHeader(key = trackDate) {
                            PlaylistSection(
                                title = sectionTitle(date = trackDate),
                                color = Color(channelAccentColor)
                            )
                        }

                        currentSectionDate = trackDate
                    }
                    item {
                        // pagingItems can return a null item if it was not loaded yet
                        pagingItems[index]?.let {
                            // Every paged row is shown as Past, whatever state the item itself
                            // holds.
                            PlaylistTrack(
                                track = it.track,
                                type = PlaylistState.Past,
                                color = Color(channelAccentColor),
                                isLiked = it.isLiked,
                                onTrackLike = onTrackLike,
                            )
                        }
                    }
                }

                // These items are added after all tracks, so they stay at the end of the list.
                addLoadingAndErrorItems(lazyPagingItems = pagingItems)
            }
        }
    }
}

@Composable
internal fun PlaylistTitle() {
    AppText(
        text = stringResource(id = R.string.playlist),
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        color = AppTheme.colors.primaryText,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = AppTheme.typography.title,
    )
}


/**
 * This has to be composable because the label for today comes from stringResource. Any other day
 * is shown as its formatted full date.
 */
@Composable
private fun sectionTitle(date: Date) = if (date.isToday()) {
    stringResource(id = R.string.today)
} else {
    date.formatFullDate()
}

/**
 * When the receiver is null, the result is true even if date is null, which is why callers also
 * check trackDate. For example, with the section set to Monday, a Monday track gives false and a
 * Sunday track gives true. A track with no date gives false.
 */
private infix fun Date?.isNewDay(date: Date?): Boolean =
    this == null || date != null && isDifferentDay(date)

/**
 * The result is false when date is null. Otherwise it is true only when the two dates fall on
 * different calendar days, as isSameDate judges them.
 */
private infix fun Date.isDifferentDay(date: Date?): Boolean =
    date != null && !date.isSameDate(this)
