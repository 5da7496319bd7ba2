/*
 * Bridges a WebView geolocation prompt to the Android fine-location permission: handle stores the
 * origin and callback, then the launcher's result answers that callback once.
 */
package app.player2

import android.Manifest
import android.webkit.GeolocationPermissions
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class GeolocationPermissionHandler(fragment: Fragment) {
    private var geoCallback: GeolocationPermissions.Callback? = null
    private var origin: String? = null
    private val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val callback = geoCallback ?: return@registerForActivityResult
            val currentOrigin = origin ?: return@registerForActivityResult
            // The false tells WebView not to retain the decision, and the fields are then cleared
            // so a stray later result is ignored.
            callback(currentOrigin, granted, false)
            origin = null
            geoCallback = null
        }

    fun handle(origin: String, callback: GeolocationPermissions.Callback) {
        this.origin = origin
        this.geoCallback = callback
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
