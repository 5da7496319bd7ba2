/*
 * Hosts a cached hybrid web view inside Compose and keeps it pointed at the item's source. The
 * factory takes a view from a Koin-provided WebViewCache keyed by the item's web content, detaches
 * it and wires its event listener. On each update the view reloads only if the content stored in
 * its tag differs, and then it is given its starting height.
 */
package ui.swimlane

import android.content.ComponentCallbacks
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.events2.UiEvent
import app.extensions.detachFromParent
import app.util.dpToPx
import app.webcontent.WebContent
import app.webview.WebViewCache
import nl.teltetro.data.timeline.HybridItem
import nl.teltetro.ui.base.hybridview.HybridView
import org.koin.android.ext.android.getKoin

@Composable
fun HybridWebViewItem(
    item: HybridItem,
    onHybridCallback: (UiEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    val webData = item.toWebData()
    AndroidView(
        factory = { context ->
            (context as ComponentCallbacks).getKoin().get<WebViewCache<HybridView>>().get(webData).apply {
                // A cached view may still be attached to an earlier parent, and Android throws
                // when a view that has a parent is added again.
                detachFromParent()
                eventListener = onHybridCallback
            }
        },
        modifier = modifier,
        update = { webView ->
            if (webView.getWebData() != webData) {
                webView.setWebData(webData)
                webView.loadWebData(webData)
            }
            val hybrid = item.hybrid
            val height = hybrid.startHeight?.let { it.dpToPx() } ?: ViewGroup.LayoutParams.WRAP_CONTENT
            webView.post {
                webView.ready(
                    height,
                )
            }
        }
    )
}

/**
 * The view's tag stores the last content it loaded. A missing or non-WebContent tag reads as null,
 * which forces a load.
 */
private fun HybridView.getWebData(): WebContent? = tag as? WebContent

private fun HybridView.setWebData(value: WebContent?) = setTag(value)

internal fun HybridItem.toWebData() =
    WebContent.Url(
        id,
        hybrid.src
    )
