/*
 * Destroys the WebView held by a binding, and a null binding is ignored.
 */
package nl.teltetro.ui.base.web

import app.ui.binding.WebViewBinding2

object WebViewDestroyer : Function1<WebViewBinding2?, Unit> {
    private fun destroyWebView(w: WebViewBinding2?) {
        w?.webView?.destroy()
    }

    override fun invoke(p1: WebViewBinding2?) = destroyWebView(p1)
}
