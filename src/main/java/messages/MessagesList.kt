/*
 * Renders a paged chat transcript as a reversed, bottom-anchored lazy column that emits no rows
 * until it has measured its own width. Each loaded message becomes a UserMessage whose group flags
 * and tail side come from comparing it with its neighbouring items, followed by either a date
 * separator or a gap sized by sender and loading state. After the messages, the paging load state
 * can add trailing retry or loader rows.
 */
package messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import app.events2.UiEvent
import app.extensions.dispatchLoadState
import app.extensions.getNextItem
import app.extensions.getPreviousItem
import app.message.Message2
import app.ui.error.ErrorItem
import app.ui.messages.Tail as BubbleTail
import app.ui.messages.TailPosition as TailSide

@Composable
fun MessagesList(
    messages: LazyPagingItems<Message2>,
    onPlayAudio: (Message2) -> Unit,
    onSeekAudio: (Message2) -> Unit,
    onImageClicked: (id: String, url: String) -> Unit,
    onOnboardingMessageClicked: () -> Unit,
    onUrlClicked: (url: String) -> Unit,
    onHybridEvent: (UiEvent) -> Unit,
    lazyListState: LazyListState,
    modifier: Modifier = Modifier
) {
    // Measured list width in pixels, kept with saveable state so it survives recreation; 0 means
    // the list has not been measured yet.
    var maxContentWidth by rememberSaveable { mutableStateOf(0) }

    // Width left for a message bubble once the gap and both avatar columns are taken off
    val contentMaxWidth = with(LocalDensity.current) { maxContentWidth.toDp() } - gap - (avatarSize * 2)

    LazyColumn(
        state = lazyListState,
        modifier = modifier.onSizeChanged {
            // Writing this state causes recomposition, so the first measurement (0 to a real
            // width) makes the rows appear on the next pass.
            maxContentWidth = it.width
        },
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 20.dp),
        reverseLayout = true,
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End
    ) {
        // Nothing is laid out until the list has been measured once
        if (maxContentWidth == 0) return@LazyColumn

        // Rows are keyed by message id so they keep their identity as pages load; LazyColumn
        // rejects duplicate keys, so ids must be unique. Content type is the runtime class, so
        // only rows of the same class share compositions. A null placeholder item renders nothing.
        items(
            count = messages.itemCount,
            key = messages.itemKey { message -> message.id },
            contentType = messages.itemContentType { message -> message.javaClass }
        ) { index ->
            val message = messages[index] ?: return@items

            val nextItem = messages.getNextItem(index)
            val prevItem = messages.getPreviousItem(index)

            // Only replies get group flags: a reply opens a group when the previous neighbour
            // differs in sender or day, and closes one when the next neighbour does.
            val isFirstItemOfGroup = message.isReply() && (!message.isSameSender(prevItem) || !message.isSameDay(prevItem))
            val isLastItemOfGroup = message.isReply() && (!message.isSameSender(nextItem) || !message.isSameDay(nextItem))
            // The checks run in order, so the first match decides. Example: a member message whose
            // previous item is a loading message gets no tail, even if the senders differ.
            val tailSide = if (isFirstItemOfGroup) {
                TailSide.Left
            } else if (message.isLoading()) {
                TailSide.Right
            } else if (
                message.isMemberMessage() &&
                !message.isSameSender(prevItem) &&
                (prevItem == null || !prevItem.isLoading())
            ) {
                TailSide.Right
            } else {
                TailSide.None
            }

            UserMessage(
                message = message,
                maxContentWidth = contentMaxWidth,
                isFirstItemOfGroup = isFirstItemOfGroup,
                isLastItemOfGroup = isLastItemOfGroup,
                tail = BubbleTail(
                    path = tailSide,
                    width = 12.dp
                ),
                onPlayAudio = onPlayAudio,
                onSeekAudio = onSeekAudio,
                onImageClicked = onImageClicked,
                onOnboardingMessageClicked = onOnboardingMessageClicked,
                onUrlClicked = onUrlClicked,
                onHybridEvent = onHybridEvent
            )

            // A day change toward the next item puts this message's date between two 16dp spacers
            // instead of the normal gap.
            if (!message.isSameDay(nextItem)) {
                Spacer(modifier = Modifier.height(16.dp))
                DateSeparator(
                    timestamp = message.sentAt
                )
                Spacer(modifier = Modifier.height(16.dp))
            } else {
                // On the same day, a sender change gives 16dp and the same sender gives 4dp. A
                // loading message always gets 4dp, and 0dp is used when there is no next item.
                val vSpace = if (nextItem == null) {
                    0.dp
                } else if (message.isLoading()) {
                    4.dp
                } else if (!message.isSameSender(nextItem)) {
                    16.dp
                } else {
                    4.dp
                }
                Spacer(modifier = Modifier.height(vSpace))
            }
        }

        // A retry row appears only when an append failed and some messages are already shown.
        if (messages.loadState.append is LoadState.Error && messages.itemCount > 0) {
            item(key = "paging_error") {
                // Paging's retry re-runs the load that failed.
                ErrorItem(messages::retry)
            }
        }

        // The onLoading and onError callbacks each add one keyed row after the messages.
        messages.dispatchLoadState(
            onLoading = {
                item(key = "paging_loading") {
                    PushLoaderItem()
                }
            },
            onError = {
                item(key = "paging_error") {
                    ErrorItem(messages::retry)
                }
            }
        )
    }
}
