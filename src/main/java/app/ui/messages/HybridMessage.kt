/*
 * Shows a message that carries hybrid content by turning it into a HybridItem and passing it to
 * the shared hybrid web view item, which forwards callbacks as UiEvents.
 */
package app.ui.messages

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.events2.UiEvent
import app.message.Message2
import ui.swimlane.HybridWebViewItem
import nl.teltetro.data.timeline.Hybrid
import nl.teltetro.data.timeline.HybridItem
import java.util.Calendar

@Composable
fun HybridMessage(
    message: Message2,
    modifier: Modifier = Modifier,
    onHybridCallback: (UiEvent) -> Unit,
) {
    HybridWebViewItem(
        item = message.toHybridItem(),
        onHybridCallback = onHybridCallback,
        modifier = modifier,
    )
}

/**
 * Requires hybrid to be non-null and throws IllegalArgumentException otherwise. sentAt is read as
 * epoch milliseconds to build the published Date, and the item id is the hash of the message id.
 */
internal fun Message2.toHybridItem(): HybridItem {
    val hybrid = requireNotNull(hybrid)
    return HybridItem(
        id = id.hashCode(),
        publishedAt = Calendar.getInstance().also { it.timeInMillis = sentAt }.time,
        hybrid = hybrid,
    )
}
