package messages

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.events2.UiEvent
import app.message.Message2
import app.playback.AudioRecorder
import app.ui.common.AppText
import app.ui.common.LoaderPanel
import app.ui.messages.AudioMessage
import app.ui.messages.HybridMessage
import app.ui.messages.ImageMessage
import app.ui.messages.MessageAvatar
import app.ui.messages.MessageBubble
import app.ui.messages.Tail
import app.ui.messages.TextMessage
import app.ui.messages.VideoMessage
import app.ui.theme.AppTheme
import badge.UnreadBadge
import be.joefm.app.R
import data.Event
import data.MediaType
import data.QResource
import data.AuthStatus as Status
import nl.teltetro.ui.base.QMessagingBottomBar

/** Room between an avatar and the bubbles. */
internal val gap = 8.dp

internal val avatarSize = 32.dp

/** Inner padding of a bubble around its content. */
internal val padding = 8.dp

/**
 * One chat message: the station's replies on the left with the sender's avatar by the newest
 * bubble of a group and its name above the oldest, the member's own messages on the right.
 */
@Composable
fun UserMessage(
    message: Message2,
    maxContentWidth: androidx.compose.ui.unit.Dp,
    isFirstItemOfGroup: Boolean,
    isLastItemOfGroup: Boolean,
    tail: Tail,
    onPlayAudio: (Message2) -> Unit,
    onSeekAudio: (Message2) -> Unit,
    onImageClicked: (url: String, mediaType: String) -> Unit,
    onOnboardingMessageClicked: () -> Unit,
    onUrlClicked: (String) -> Unit,
    onHybridEvent: (UiEvent) -> Unit,
) {
    if (message.hasHybrid()) {
        HybridMessage(message, Modifier.fillMaxWidth(), onHybridEvent)
        return
    }
    val isReply = message.isReply()
    val background = if (isReply) AppTheme.colors.messageBackground else AppTheme.colors.primary
    val content = if (isReply) AppTheme.colors.onMessageBackground else AppTheme.colors.onPrimary
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isReply) Arrangement.Start else Arrangement.End,
        verticalAlignment = Alignment.Bottom,
    ) {
        if (isReply) {
            if (isFirstItemOfGroup) MessageAvatar(message.senderIcon.orEmpty()) else Spacer(Modifier.width(avatarSize))
            Spacer(Modifier.width(gap))
        }
        Column(horizontalAlignment = if (isReply) Alignment.Start else Alignment.End) {
            if (isReply && isLastItemOfGroup && message.senderName != null) {
                AppText(
                    text = message.senderName,
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.caption,
                    modifier = Modifier.padding(start = tail.width, bottom = 4.dp),
                )
            }
            MessageBubble(
                backgroundColor = background,
                contentColor = content,
                tail = tail,
                modifier = Modifier.widthIn(max = maxContentWidth + tail.width * 2),
                onClick = { if (message.isOnboarding()) onOnboardingMessageClicked() },
            ) {
                MessageContent(message, content, onPlayAudio, onSeekAudio, onImageClicked, onUrlClicked)
            }
        }
    }
}

@Composable
private fun MessageContent(
    message: Message2,
    color: androidx.compose.ui.graphics.Color,
    onPlayAudio: (Message2) -> Unit,
    onSeekAudio: (Message2) -> Unit,
    onImageClicked: (url: String, mediaType: String) -> Unit,
    onUrlClicked: (String) -> Unit,
) = Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
    val url = message.mediaUrl.orEmpty()
    when {
        message.isAudio() -> AudioMessage(
            message = message,
            audioState = message.mediaWithState.audioState,
            color = color,
            modifier = Modifier.width(220.dp),
            onClick = { onPlayAudio(message) },
            onSeek = { state -> onSeekAudio(message.copy(mediaWithState = message.mediaWithState.copy(audioState = state))) },
        )
        message.isImage() -> ImageMessage(url, message.aspectRatio ?: 1f) { onImageClicked(url, MediaType.IMAGE.value) }
        message.isVideo() -> VideoMessage(
            url = message.mediaThumbUrl ?: url,
            aspectRatio = message.aspectRatio ?: (16f / 9f),
            durationSeconds = message.mediaDuration,
            color = color,
            onClick = { onImageClicked(url, MediaType.VIDEO.value) },
        )
    }
    if (message.hasText()) TextMessage(message.text.orEmpty(), color, onUrlClicked = onUrlClicked)
}

/** The row under the oldest message while an older page loads. */
@Composable
fun PushLoaderItem() = Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
    LoaderPanel(Modifier.size(48.dp))
}

/** Scrolls back to the newest message; shows how many are unread on a badge. */
@Composable
fun ScrollToMostRecentButton(unreadMessageCount: Int, onClick: () -> Unit) = Box(Modifier.padding(12.dp)) {
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier.size(40.dp),
        backgroundColor = AppTheme.colors.surface,
        contentColor = AppTheme.colors.onSurface,
    ) {
        Icon(painterResource(R.drawable.icon_arrow_down), contentDescription = null)
    }
    if (unreadMessageCount > 0) {
        AppText(
            text = unreadMessageCount.toString(),
            color = AppTheme.colors.onPrimary,
            style = AppTheme.typography.caption,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .background(AppTheme.colors.primary, CircleShape)
                .padding(horizontal = 6.dp, vertical = 2.dp),
        )
    }
}

/** The hint that a voice message is recorded by holding the microphone. */
@Composable
fun MessagesOverlay() = AppText(
    text = stringResource(R.string.messages_record_hint),
    color = AppTheme.colors.onMessageBackground,
    style = AppTheme.typography.caption,
    modifier = Modifier
        .padding(12.dp)
        .background(AppTheme.colors.messageBackground, RoundedCornerShape(8.dp))
        .padding(horizontal = 12.dp, vertical = 8.dp),
)

/**
 * The chat's input bar, [QMessagingBottomBar] under the id the fragment finds it by. It expands
 * while the keyboard shows and empties once a message was sent.
 */
@Composable
fun MessagingBottomBar(
    state: UnreadBadge?,
    sendState: Event<QResource<Unit>>?,
    audioRecorder: AudioRecorder,
    onCameraClicked: () -> Unit,
    onPlusClicked: () -> Unit,
    onSendClicked: (String) -> Unit,
    onSendAudioClicked: () -> Unit,
    onShowRecordAudioHint: () -> Unit,
    modifier: Modifier = Modifier,
) = AndroidView(
    factory = { context ->
        QMessagingBottomBar(context, null).apply {
            id = R.id.messagesBottomBar
            setAudioUtils(audioRecorder)
            setOnCameraClicked(onCameraClicked)
            setOnPlusClicked(onPlusClicked)
            setOnSendClicked(onSendClicked)
            setOnSendAudioClicked(onSendAudioClicked)
            setOnRecordClicked { startRecording() }
            setOnShowHint(onShowRecordAudioHint)
        }
    },
    modifier = modifier,
    update = { bar ->
        when (state) {
            UnreadBadge.OPEN -> bar.expand()
            UnreadBadge.CLOSED -> bar.collapse()
            null -> Unit
        }
        sendState?.getContentIfNotHandled()?.let { result ->
            if (result.status == Status.SUCCESS) {
                bar.clearText()
                bar.reset()
            }
        }
    },
)
