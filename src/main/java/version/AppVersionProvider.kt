package version

import android.content.Context

/**
 * The host app's version name, sent with the init config request.
 */
fun interface AppVersionProvider {
    fun provide(context: Context): String

    companion object {
        val DEFAULT = AppVersionProvider { context ->
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        }
    }
}
