/*
 * Default versions of the playback settings and hooks. A caller check admits the app, the system
 * and System UI, and a tap on the media notification opens the launcher activity. Artwork is
 * loaded over HTTP, the playing position is polled every 500 ms, and seeking uses Media3's
 * standard increments.
 */
package playback.defaults

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.os.Process
import androidx.media3.common.C
import androidx.media3.common.util.BitmapLoader
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.datasource.DefaultHttpDataSource
import media.resumption.CallerValidator
import playback.api.PollConfig
import playback.api.ResumptionDirConfig
import playback.api.SeekConfig

/** Lets the app itself and the system (notification, media buttons) control the session. */
class DefaultCallerValidator(context: Context) : CallerValidator {
    private val ownPackage = context.packageName

    /**
     * A caller passes if any one test holds: its package name is this app's, its uid is this
     * process's, its uid is the system uid, or its package name is System UI.
     */
    override fun isAllowed(packageName: String, callingUid: Int): Boolean =
        packageName == ownPackage || callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID ||
            packageName == "com.android.systemui"
}

interface NotificationConfig {
    /** The activity a tap on the media notification opens. */
    fun createSessionActivity(): PendingIntent
}

/** Opens the app's launcher activity. */
class DefaultNotificationConfig(private val context: Context) : NotificationConfig {
    override fun createSessionActivity(): PendingIntent {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls share one PendingIntent and
        // update its intent. FLAG_IMMUTABLE keeps other apps from changing it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

object PollConfigDefaults {
    @SuppressLint("UnsafeOptInUsageError")
    val DEFAULT: PollConfig = object : PollConfig {
        // Each call builds a new loader on Media3's shared decoding executor, fetching with the
        // default HTTP data source.
        override fun createBitmapLoader(): BitmapLoader =
            DataSourceBitmapLoader(DataSourceBitmapLoader.DEFAULT_EXECUTOR_SERVICE.get(), DefaultHttpDataSource.Factory())
    }
}

object ResumptionDirDefaults {
    val DEFAULT: ResumptionDirConfig = object : ResumptionDirConfig {
        // 500 ms means the position is read twice per second.
        override val pollIntervalMs: Long = 500L
    }
}

object SeekConfigDefaults {
    val DEFAULT: SeekConfig = object : SeekConfig {
        // These are the C constants, which Media3 defines as 5000 ms back and 15000 ms forward.
        override val seekBackIncrementMs: Long = C.DEFAULT_SEEK_BACK_INCREMENT_MS
        override val seekForwardIncrementMs: Long = C.DEFAULT_SEEK_FORWARD_INCREMENT_MS
    }
}
