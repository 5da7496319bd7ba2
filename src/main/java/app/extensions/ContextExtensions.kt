/*
 * Extension helpers over an Android Context and AudioManager that query platform services and
 * report absence as null, false or an exception rather than recovering. Cast access is gated on a
 * Play Services check, so devices without it get null instead of a failure.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import be.joefm.app.R
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.io.File

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity appears; a chain ending in a
 * non-wrapper context, such as the application context, throws.
 */
fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("findActivity could not find an Activity")
}

fun assetUrl(path: String): String {
    return "file:///android_asset/$path"
}

/**
 * Any exception from getSharedInstance also yields null, so callers must treat Cast as optional.
 */
fun Context.castContextOrNull() : CastContext? {
    return if (isPlayServicesAvailable()) {
        try {
            CastContext.getSharedInstance(this)
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

/**
 * Ratio of current to maximum music stream volume, e.g. level 6 of 15 gives 0.4.
 */
fun AudioManager.volumeFraction() : Double {
    val streamType = AudioManager.STREAM_MUSIC
    return getStreamVolume(streamType).toDouble() / getStreamMaxVolume(streamType).toDouble()
}

fun Context.getExternalFilesDir(directory : String) : File {
    // first() throws NoSuchElementException when every external directory comes back null, as
    // happens when no external storage is available.
    return ContextCompat.getExternalFilesDirs(this, directory).filterNotNull().first()
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.isNetworkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network counts as disconnected.
    return connectivityManager.activeNetworkInfo?.isConnected ?: false
}

fun Context.isPlayServicesAvailable(): Boolean {
    val googleAPI = GoogleApiAvailability.getInstance()
    return googleAPI.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

fun Context.resolveThemeResourceId(@AttrRes resId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    // Stays 0 when the attribute is not found in the theme.
    return typedValue.resourceId
}

fun Context.shareArticle(url: String) {
    val intent = ShareCompat.IntentBuilder(this)
        .setType("text/plain")
        .setChooserTitle(R.string.share_article)
        .setText(url)
        .createChooserIntent()

    startActivity(intent)
}
