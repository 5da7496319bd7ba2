/*
 * Turns a WebView media PermissionRequest into camera and microphone runtime permissions and back.
 * handle maps the requested resources, launches one system request and keeps the request pending
 * until the launcher's result grants or denies it.
 */
package app.player2

import android.Manifest
import android.webkit.PermissionRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class MediaPermissionHandler(fragment: Fragment) {
    private var pendingRequest: PermissionRequest? = null

    private val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultMap ->
            val request = pendingRequest ?: return@registerForActivityResult

            if (resultMap.values.isEmpty()) {
                request.deny()
            } else {
                // Keep the requested permissions that were granted, then map them back to WebView resources
                val granted: List<String> =
                    toAndroidPermissions(request).filter { resultMap[it] ?: false }
                val resources = granted.mapNotNull(::toWebResource)

                // Only granted resources are passed on. For example, if video and audio are
                // requested and the camera is granted but the microphone refused, just
                // RESOURCE_VIDEO_CAPTURE is granted. If neither is granted, the array is empty.
                request.grant(resources.toTypedArray())
            }

            pendingRequest = null
        }

    fun handle(request: PermissionRequest) {
        val permissions = toAndroidPermissions(request)

        when {
            // A request for no camera or audio resource is denied at once, without a system
            // prompt.
            permissions.isEmpty() -> request.deny()

            else -> {
                pendingRequest = request
                permissionLauncher.launch(permissions)
            }
        }
    }

    private fun toAndroidPermissions(request: PermissionRequest): Array<String> {
        // Resources other than video and audio capture map to null and are dropped, so they are
        // never granted.
        return request.resources.mapNotNull { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }.toTypedArray()
    }

    private fun toWebResource(permission: String): String? =
        when (permission) {
            Manifest.permission.CAMERA -> PermissionRequest.RESOURCE_VIDEO_CAPTURE
            Manifest.permission.RECORD_AUDIO -> PermissionRequest.RESOURCE_AUDIO_CAPTURE
            else -> null
        }
}
