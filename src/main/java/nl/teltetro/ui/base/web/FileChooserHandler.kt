/*
 * Wraps a file chooser request handler as a Kotlin function, so the WebView's file path callback
 * is passed unchanged to the receiver, which later delivers the chosen Uris.
 */
package nl.teltetro.ui.base.web

import android.net.Uri
import android.webkit.ValueCallback
import app.player2.FileChooserHandler as FileChooserRequestHandler

class FileChooserHandler(private val receiver: FileChooserRequestHandler) : Function1<ValueCallback<Array<Uri>>, Unit> {
    private fun handleFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        receiver.handle(filePathCallback)
    }

    override fun invoke(p1: ValueCallback<Array<Uri>>) = handleFileChooser(p1)
}
