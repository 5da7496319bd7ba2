package appsetid

import android.content.Context
import java.util.UUID

/**
 * An id for this app's install, made once and kept in the app's preferences (App Set ID, Play
 * services, can't be had here).
 */
class AppSetIdProvider(context: Context) {

    private val prefs = context.getSharedPreferences("trackingsdk_app_set_id", Context.MODE_PRIVATE)

    fun appSetId(): String? = prefs.getString(KEY, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY, it).apply() }

    private companion object {
        const val KEY = "app_set_id"
    }
}
