/*
 * WebView that loads content only through bindData, which takes a WebContent, picks the matching
 * WebView load call and records the content in a view tag. A second bind with equal content is
 * skipped, so binding the same item again does not reload the page. The public load methods are
 * overridden to throw, so bindData reaches the real loaders through super.
 */
package app.webview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView
import app.webcontent.WebContent
import kotlin.collections.toMap
import be.joefm.app.R

open class DataWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        // JavaScript and DOM storage are enabled for every instance before any content loads.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Whatever is behind the view shows through.
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Compares with equals against the content last stored under tag_web_data; no tag or different
     * content means a load is needed.
     */
    private val WebContent.isSameData get() = getTag(R.id.tag_web_data) == this

    fun bindData(data: WebContent) {
        if (data.isSameData) return

        when (data) {
            is WebContent.Url -> {
                // When extra headers are present they are copied to a map for the loadUrl overload
                // that takes headers.
                when (data.additionalHttpHeaders) {
                    null -> super.loadUrl(data.url)
                    else -> super.loadUrl(data.url, data.additionalHttpHeaders.toMap())
                }
            }
            is WebContent.Html -> {
                when {
                    // The base-URL loader is used if either a base or a history URL is given;
                    // otherwise plain loadData is used.
                    data.baseUrl != null || data.historyUrl != null -> {
                        super.loadDataWithBaseURL(
                                data.baseUrl,
                                data.data,
                                data.mimeType,
                                data.encoding,
                                data.historyUrl)
                    }
                    else -> super.loadData(data.data, data.mimeType, data.encoding)
                }
            }
        }
        // The tag is set only after a load has started, so the next bind with equal content
        // returns early.
        setTag(R.id.tag_web_data, data)
    }

    // Content may only be loaded through bindData
    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        throw UnsupportedOperationException("Call loadData()")
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        throw UnsupportedOperationException("Call loadData()")
    }

    override fun loadUrl(url: String) {
        throw UnsupportedOperationException("Call loadData()")
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        throw UnsupportedOperationException("Call loadData()")
    }

}
