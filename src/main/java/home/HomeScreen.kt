/*
 * Collects seven view-model streams into Compose state and lays them out in one vertical lazy
 * list, where the greeting, poll and song-vote sections appear only while their data is non-null.
 * Clicks go back to the view model or, for listening, to onAudioRequest with a channel id. The
 * list state comes from the caller, so the scroll position outlives this composable.
 */
package home

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.paging.compose.collectAsLazyPagingItems
import app.events2.UiEvent
import app.media2.MediaSelection
import app.poll3.Poll
import app.ui.common.AppText
import app.ui.song.SwimlaneMgp
import be.joefm.app.R
import home.channel.MediaCardWithButton
import mgp.MgpActionVote
import mgp.VoteClickEvent
import ui.swimlane.swimlaneBlock

/**
 * The home tab: the user's greeting, a card per channel with what it plays now, the station's
 * live swimlanes, its poll and its song vote, then the home screen's swimlanes.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    topInset: Dp,
    onCommand: (UiEvent) -> Unit,
    onAudioRequest: (String) -> Unit,
    listState: LazyListState,
    modifier: Modifier = Modifier,
) {
    // StateFlows and LiveData are both read here; each LiveData starts at its given initial value
    // (an empty list, or null), so its section stays empty until the first emission.
    val greeting by viewModel.greetings.collectAsState()
    val channels by viewModel.channelStates.observeAsState(emptyList())
    val poll by viewModel.pollState.collectAsState()
    val mgp by viewModel.observeState().observeAsState()
    val audioState by viewModel.playerState.collectAsState()
    // Paged swimlanes load their pages lazily as the list scrolls to them.
    val dynamicSwimlanes = viewModel.swimlanes.collectAsLazyPagingItems()
    val swimlanes = viewModel.foregroundSwimlanes.collectAsLazyPagingItems()
    // One spacing value serves as the gap between items and as the horizontal and bottom padding.
    val spacing = dimensionResource(R.dimen.spacing_default)

    // The first item starts topInset down, but the padding is inside the list, so content can
    // scroll up through that space.
    LazyColumn(
        state = listState,
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = topInset, bottom = spacing),
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // No item is emitted while the greeting text is null.
        greeting.greeting?.let { text ->
            item { AppText(text = text, modifier = Modifier.padding(horizontal = spacing)) }
        }
        item {
            LazyRow(
                contentPadding = PaddingValues(horizontal = spacing),
                horizontalArrangement = Arrangement.spacedBy(spacing),
            ) {
                // Keyed by name so each card keeps its state when channels reorder; names must be
                // unique, since a lazy row throws on duplicate keys.
                items(channels, key = { it.name }) { media ->
                    MediaCardWithButton(
                        media = media,
                        onListenLiveClicked = { onAudioRequest(it.statefulChannel.id) },
                        onWatchLiveClicked = viewModel::onChannelSelected,
                        // A card takes its size from its width (the row's items are otherwise unbounded); the next one peeks in.
                        modifier = Modifier.fillParentMaxWidth(0.8f),
                    )
                }
            }
        }
        // swimlaneBlock adds its items straight into this list, so the live swimlanes sit between
        // the channel row and the poll.
        swimlaneBlock(dynamicSwimlanes, viewModel::openTimelineItem, onCommand)
        poll?.let { state ->
            item {
                Poll(
                    data = state,
                    onOptionSelected = { viewModel.submitPollAnswer(it.answer.id) },
                    modifier = Modifier.padding(horizontal = spacing),
                )
            }
        }
        // A vote click sends its bundle, or an empty one when none is given; an action vote asks
        // for audio of the event's channel.
        mgp?.data?.let { data ->
            item {
                SwimlaneMgp(
                    mgpData = data,
                    onClickMgp = { event, params ->
                        when (event) {
                            is VoteClickEvent -> viewModel.castMgpVote(event.id, params ?: Bundle())
                            is MgpActionVote -> onAudioRequest(event.channelId)
                        }
                    },
                    audioState = audioState,
                    modifier = Modifier.padding(horizontal = spacing),
                )
            }
        }
        // The home screen's own swimlanes come last.
        swimlaneBlock(swimlanes, viewModel::openTimelineItem, onCommand)
    }
}
