/*
 * Persists three notification toggles and the push token in SharedPreferences, each under its own
 * fixed key. The read methods default every toggle to true and the token to an empty string when
 * nothing is stored. The is/get and set method names delegate to the matching read and write
 * methods, so both spellings reach the same key. `PushTokenManager` reads these values each time
 * it registers a token.
 */
package app.push

import android.content.SharedPreferences
import androidx.core.content.edit

class NotificationPrefs(
    val preferences: SharedPreferences
) {

    /**
     * The default is true, so a key that was never written means the notification type is enabled.
     */
    fun readCommentsEnabled(): Boolean {
        return preferences.getBoolean("key_notification_notification", true)
    }

    fun readCallToActionEnabled(): Boolean {
        return preferences.getBoolean("key_item_notification", true)
    }

    fun readMessagesEnabled(): Boolean {
        return preferences.getBoolean("key_message_notification", true)
    }

    fun readPushToken(): String {
        // `orEmpty` turns a null result into an empty string, so callers always receive a non-null
        // token.
        return preferences.getString("key_push_token", "").orEmpty()
    }

    fun getPushToken(): String {
        return readPushToken()
    }

    fun isCommentsEnabled(): Boolean {
        return readCommentsEnabled()
    }

    fun isCallToActionEnabled(): Boolean {
        return readCallToActionEnabled()
    }

    fun isMessagesEnabled(): Boolean {
        return readMessagesEnabled()
    }

    fun setCommentsEnabled(value: Boolean) {
        writeCommentsEnabled(value)
    }

    /**
     * The KTX `edit` block uses apply by default. The disk write is asynchronous, but later reads
     * on the same SharedPreferences instance see the new value at once.
     */
    fun writeCommentsEnabled(value: Boolean) {
        preferences.edit {
            putBoolean("key_notification_notification", value)
        }
    }

    fun setCallToActionEnabled(value: Boolean) {
        writeCallToActionEnabled(value)
    }

    fun writeCallToActionEnabled(value: Boolean) {
        preferences.edit {
            putBoolean("key_item_notification", value)
        }
    }

    fun setMessagesEnabled(value: Boolean) {
        writeMessagesEnabled(value)
    }

    fun writeMessagesEnabled(value: Boolean) {
        preferences.edit {
            putBoolean("key_message_notification", value)
        }
    }

    /**
     * The stored value is what `updatePushToken` compares against to decide whether a token has
     * changed.
     */
    fun writePushToken(value: String) {
        preferences.edit {
            putString("key_push_token", value)
        }
    }

    fun setPushToken(token: String) {
        writePushToken(token)
    }
}
