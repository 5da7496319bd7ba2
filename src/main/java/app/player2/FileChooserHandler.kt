/*
 * Answers a WebView file chooser request: handle stores the callback and shows a media picker
 * sheet whose choices start a photo pick or a video or photo capture through MediaCapture. Every
 * MediaCapture result comes back to handleResult, which hands the callback one Uri or null.
 */
package app.player2

import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import app.extensions.showMediaPickerSheet
import app.media.MediaCapture

class FileChooserHandler(private val fragment: Fragment) {
    /**
     * Holds at most one pending request. Both result paths clear it, so a later result finds null
     * and is dropped.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val chooser = MediaCapture(fragment, ::handleResult, ::handleResult, ::handleResult)

    fun capturePhoto() {
        chooser.requestPhotoPermission()
    }

    fun captureVideo() {
        chooser.requestVideoPermission()
    }

    fun pickPhoto() {
        chooser.pickMedia()
    }

    fun handle(callback: ValueCallback<Array<Uri>>) {
        filePathCallback = callback
        fragment.requireActivity().showMediaPickerSheet(
            ::pickPhoto,
            ::captureVideo,
            ::capturePhoto,
            ::handleFailure
        )
    }

    private fun handleFailure() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    private fun handleResult(uri: Uri?) {
        if (uri != null) {
            sendResult(uri)
        } else {
            handleFailure()
        }
    }

    private fun sendResult(uri: Uri) {
        filePathCallback?.onReceiveValue(listOf(uri).toTypedArray())
        filePathCallback = null
    }
}
