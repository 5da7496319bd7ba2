/*
 * Keeps one DataWebView per WebContent id, built by the factory with the application context, so
 * each id always gets back the same view.
 */
package app.webview

import android.content.Context
import app.webcontent.WebContent

internal class WebViewCache<T : DataWebView>(
        context: Context,
        private val factory: WebViewFactory<T>) {

    private val appContext = context.applicationContext
    private val views = mutableMapOf<Int, T>()

    // Created up front and handed to the first content that needs a view
    private var spare: T? = factory.create(appContext)

    fun get(data: WebContent): T {
        val id = data.id

        var view = views[id]
        if (view == null) {
            // The spare is used on one miss only, then cleared, so later misses create new views;
            // entries are never removed from the map.
            view = when (val cached = spare) {
                null -> factory.create(appContext)
                else -> cached.also { spare = null }
            }

            views[id] = view
        }
        return view
    }

}
