/*
 * Wraps a geolocation permission handler as a two-argument function. Each call passes the
 * requesting origin and the WebView's permission callback unchanged to the receiver, which answers
 * the request.
 */
package nl.teltetro.ui.base.web

import android.webkit.GeolocationPermissions
import app.player2.GeolocationPermissionHandler

class GeolocationHandler(private val receiver: GeolocationPermissionHandler) : Function2<String, GeolocationPermissions.Callback, Unit> {
    private fun handleGeolocation(origin: String, callback: GeolocationPermissions.Callback) {
        receiver.handle(origin, callback)
    }

    override fun invoke(p1: String, p2: GeolocationPermissions.Callback) {
        handleGeolocation(p1, p2)
    }
}
