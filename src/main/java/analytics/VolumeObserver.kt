/*
 * Watches system settings and publishes the current volume fraction through a shared flow, and
 * reports which output route audio currently plays through. No value is emitted until register
 * hooks the observer into the settings provider, and unregister stops further emissions. onChange
 * runs on the given handler, which is the main looper by default. currentVolume reads the volume
 * on demand, while volumeFlow carries only changes seen after collection starts.
 */
package analytics

import android.content.Context
import android.database.ContentObserver
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.mediarouter.media.MediaRouter
import app.extensions.volumeFraction
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class VolumeObserver(
    context: Context,
    private val audioManager: AudioManager,
    private val mediaRouter: MediaRouter,
    handler: Handler = Handler(Looper.getMainLooper())
) : ContentObserver(handler) {

    /**
     * Keeping the application context means the observer never keeps the passed-in context alive.
     */
    private val context = context.applicationContext

    /**
     * With replay 0, new collectors get no past value. One buffer slot with DROP_OLDEST lets
     * tryEmit always succeed, so a slow collector sees only the newest volume.
     */
    private val mutableVolumeFlow = MutableSharedFlow<Double>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val volumeFlow = mutableVolumeFlow.asSharedFlow()

    val currentVolume: Double
        get() = audioManager.volumeFraction()

    fun currentOutputRoute(): VideoEventParams.AudioRoute {
        // Checks run in order and the first match wins; Speaker results only when deviceType is DEVICE_TYPE_SPEAKER.
        if (mediaRouter.selectedRoute.playbackType == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
            return VideoEventParams.AudioRoute.Cast
        }
        if (mediaRouter.selectedRoute.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_HDMI) {
            return VideoEventParams.AudioRoute.Hdmi
        }

        val deviceType = mediaRouter.selectedRoute.deviceType
        // Any non-speaker route, such as Bluetooth, first checks all outputs for a wired device.
        // Wired headphones win even when the router selects a differently named route.
        if (deviceType != MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER) {
            val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            val hasWiredOutput = audioDevices.any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET
            }

            if (hasWiredOutput) {
                return VideoEventParams.AudioRoute.Headphones
            }

            // Falls back to the display name of the selected route.
            return VideoEventParams.AudioRoute.Named(mediaRouter.selectedRoute.name)
        }

        return VideoEventParams.AudioRoute.Speaker
    }

    fun register() {
        // Passing true includes descendants, so a change to any system setting triggers onChange,
        // not only a volume change.
        context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            this
        )
    }

    fun unregister() {
        context.contentResolver.unregisterContentObserver(this)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // Emits even when the volume is unchanged; tryEmit never suspends, so it can run on the
        // handler thread.
        mutableVolumeFlow.tryEmit(audioManager.volumeFraction())
    }
}
