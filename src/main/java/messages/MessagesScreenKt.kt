/*
 * Builds the chat screen in two layers: a stateful MessagesScreen that reads paged messages,
 * unread count, keyboard and send state from MessageViewModel, and a stateless MessagesScreen that
 * only lays out what it is given. The stateful layer derives a scrolled flag and a timed hint
 * flag, toggles the tab bar on keyboard changes, reports viewed messages whenever scrolling stops,
 * and scrolls to item 0 when that item changes. The caller-owned LazyListState links both layers:
 * the list moves it, and the stateful effects read it.
 */
package messages

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.foundation.lazy.LazyListState
import be.joefm.app.R
import app.events2.UiEvent
import app.extensions.findActivity
import app.message.Message2
import app.playback.AudioRecorder
import app.ui.error.LoadingContentErrorLayout
import app.ui.theme.AppTheme
import badge.UnreadBadge as KeyboardState
import data.Event
import data.QResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless layout: a top bar, a weighted message area with a background image, the list and two
 * floating overlays, then the bottom bar. Every value and callback comes from the caller, so this
 * overload holds no state of its own.
 */
@Composable
fun MessagesScreen(
    messages: LazyPagingItems<Message2>,
    unreadMessageCount: Int,
    keyboardState: KeyboardState?,
    sendState: Event<QResource<Unit>>?,
    isScrolled: Boolean,
    showHint: Boolean,
    onRetry: () -> Unit,
    onScrollToMostRecentMessage: () -> Unit,
    onPlayAudio: (Message2) -> Unit,
    onSeekAudio: (Message2) -> Unit,
    onImageClicked: (String, String) -> Unit,
    onOnboardingMessageClicked: () -> Unit,
    onUrlClicked: (String) -> Unit,
    onHybridEvent: (UiEvent) -> Unit,
    audioUtils: AudioRecorder,
    onCameraClicked: () -> Unit,
    onPlusClicked: () -> Unit,
    onSendClicked: (String) -> Unit,
    onSendAudioClicked: () -> Unit,
    onShowRecordAudioHint: () -> Unit,
    lazyListState: LazyListState,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the Scaffold padding, so its colour also fills the padded
    // area while the content is inset.
    Scaffold(
        modifier = modifier,
        topBar = {
            MessagesScreenSingletons.topBar()
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background)
                .padding(paddingValues),
        ) {
            // The area takes weight 1f, so the bottom bar keeps its wrapped height and the
            // messages get all the remaining height.
            LoadingContentErrorLayout(
                items = messages,
                modifier = Modifier.weight(1f),
                false,
                onRetry = onRetry,
            ) {
                // The background image is declared first because later children in this box are
                // drawn over it.
                Image(
                    painter = painterResource(R.drawable.bg_messages),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                MessagesList(
                    messages = messages,
                    onPlayAudio = onPlayAudio,
                    onSeekAudio = onSeekAudio,
                    onImageClicked = onImageClicked,
                    onOnboardingMessageClicked = onOnboardingMessageClicked,
                    onUrlClicked = onUrlClicked,
                    onHybridEvent = onHybridEvent,
                    lazyListState = lazyListState,
                    modifier = Modifier.fillMaxSize(),
                )
                // Shown only while the first visible index is above 0; the lambdas offset the
                // button by its full width, so it slides in from and out to the right edge, raised
                // 48dp from the bottom.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isScrolled,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .offset(y = (-48).dp),
                    enter = slideInHorizontally(initialOffsetX = { it }),
                    exit = slideOutHorizontally(targetOffsetX = { it }),
                ) {
                    ScrollToMostRecentButton(
                        unreadMessageCount = unreadMessageCount,
                        onClick = onScrollToMostRecentMessage,
                    )
                }
                // The hint fades in and out over 100 ms each, so the 1.6 s hint window from the
                // stateful overload is almost all fully visible.
                androidx.compose.animation.AnimatedVisibility(
                    visible = showHint,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    enter = fadeIn(tween(100)),
                    exit = fadeOut(tween(100)),
                ) {
                    MessagesScreenSingletons.overlay(this)
                }
            }
            MessagingBottomBar(
                state = keyboardState,
                sendState = sendState,
                audioRecorder = audioUtils,
                onCameraClicked = onCameraClicked,
                onPlusClicked = onPlusClicked,
                onSendClicked = onSendClicked,
                onSendAudioClicked = onSendAudioClicked,
                onShowRecordAudioHint = onShowRecordAudioHint,
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            )
        }
    }
}

/**
 * Stateful entry point: gathers state from the view model and the shared list state, runs its
 * effects, then delegates rendering to the stateless overload.
 */
@Composable
fun MessagesScreen(
    viewModel: MessageViewModel,
    onPlayAudio: (Message2) -> Unit,
    onSeekAudio: (Message2) -> Unit,
    onImageClicked: (String, String) -> Unit,
    onOnboardingMessageClicked: () -> Unit,
    onUrlClicked: (String) -> Unit,
    onHybridEvent: (UiEvent) -> Unit,
    onToggleTabBar: (Boolean) -> Unit,
    audioUtils: AudioRecorder,
    onCameraClicked: () -> Unit,
    onPlusClicked: () -> Unit,
    onSendClicked: (String) -> Unit,
    onSendAudioClicked: () -> Unit,
    lazyListState: LazyListState,
    modifier: Modifier = Modifier,
) {
    val scope: CoroutineScope = rememberCoroutineScope()
    // observeKeyboard needs an Activity rather than a plain Context.
    val activity: Activity = LocalContext.current.findActivity()
    // Collected as LazyPagingItems so the list and the effects below share one paging snapshot.
    val messages: LazyPagingItems<Message2> = viewModel.messages.collectAsLazyPagingItems()
    // This collection pauses while the lifecycle is below STARTED.
    val unreadMessageCount: Int by viewModel.unreadMessageCount.collectAsStateWithLifecycle()
    // Stays null until the LiveData emits, so the effect below takes its else branch on first
    // composition.
    val keyboardState: KeyboardState? by viewModel.observeKeyboard(activity).observeAsState()
    val sendState by viewModel.sendState.observeAsState()
    // derivedStateOf changes only when the result flips, so scrolling from index 3 to 7 does not
    // recompose; only crossing 0 does.
    val isScrolled: Boolean by remember {
        derivedStateOf {
            lazyListState.firstVisibleItemIndex > 0
        }
    }
    val hintState: MutableState<Boolean> = remember {
        mutableStateOf(value = false)
    }

    // Keyed on keyboardState, so it runs again on every OPEN/CLOSED change; null changes nothing.
    LaunchedEffect(key1 = keyboardState) {
        when (keyboardState) {
            KeyboardState.OPEN -> {
                onToggleTabBar(false)
            }

            KeyboardState.CLOSED -> {
                onToggleTabBar(true)
            }

            else -> Unit
        }
    }
    // The effect restarts when unreadMessageCount changes. snapshotFlow emits the current value at
    // once, so each restart that happens while the list is idle also reports viewed messages.
    LaunchedEffect(
        key1 = lazyListState,
        key2 = unreadMessageCount,
    ) {
        // Reports are sent only when scrolling stops, which avoids one call per frame;
        // itemSnapshotList.items holds only loaded, non-placeholder items.
        snapshotFlow { lazyListState.isScrollInProgress }.collect { isScrolling ->
            when (isScrolling) {
                false -> {
                    viewModel.onMessagesViewed(
                        firstVisibleItemIndex = lazyListState.firstVisibleItemIndex,
                        loadedItems = messages.itemSnapshotList.items,
                    )
                }
                true -> Unit
            }
        }
    }
    // peek reads item 0 without triggering a page load, unlike indexing into the items.
    if (messages.itemCount > 0) {
        // Keep the list pinned to the newest message when it changes, unless the user scrolled away
        val latestMessageId: String? = messages.peek(0)?.id
        LaunchedEffect(key1 = latestMessageId) {
            // Only a first visible index of 0 or 1 counts as near the top. If item 0 changes while
            // index 1 is first, the list scrolls to it; at index 5 it stays put and the scroll
            // button remains.
            if (lazyListState.firstVisibleItemIndex <= 1) {
                lazyListState.animateScrollToItem(0)
            }
        }
    }
    MessagesScreen(
        messages = messages,
        unreadMessageCount = unreadMessageCount,
        keyboardState = keyboardState,
        sendState = sendState,
        isScrolled = isScrolled,
        showHint = hintState.value,
        onRetry = viewModel::retry,
        onScrollToMostRecentMessage = {
            scope.launch {
                // This launches in the composition scope, so the animation is cancelled if the
                // screen leaves composition.
                lazyListState.animateScrollToItem(0)
            }
        },
        onPlayAudio = onPlayAudio,
        onSeekAudio = onSeekAudio,
        onImageClicked = onImageClicked,
        onOnboardingMessageClicked = onOnboardingMessageClicked,
        onUrlClicked = onUrlClicked,
        onHybridEvent = onHybridEvent,
        audioUtils = audioUtils,
        onCameraClicked = onCameraClicked,
        onPlusClicked = onPlusClicked,
        onSendClicked = onSendClicked,
        onSendAudioClicked = onSendAudioClicked,
        onShowRecordAudioHint = {
            hintState.value = true
            scope.launch {
                // The hint stays up for 1600 ms after each request, then this coroutine hides it
                // again.
                delay(1_600L)
                hintState.value = false
            }
        },
        lazyListState = lazyListState,
        modifier = modifier,
    )
}
