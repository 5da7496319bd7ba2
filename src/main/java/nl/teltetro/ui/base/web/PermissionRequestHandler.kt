/*
 * Forwards each WebView PermissionRequest to the media permission handler, which decides whether
 * to grant or deny the resources it asks for.
 */
package nl.teltetro.ui.base.web

import android.webkit.PermissionRequest
import app.player2.MediaPermissionHandler

class PermissionRequestHandler(private val receiver: MediaPermissionHandler) : Function1<PermissionRequest, Unit> {
    private fun handlePermissionRequest(request: PermissionRequest) {
        receiver.handle(request)
    }

    override fun invoke(p1: PermissionRequest) = handlePermissionRequest(p1)
}
