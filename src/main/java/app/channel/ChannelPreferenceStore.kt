/*
 * Wraps a SharedPreferences instance and exposes it as a Java-visible field.
 */
package app.channel

import android.content.SharedPreferences

class ChannelPreferenceStore(storage: SharedPreferences) {

    @JvmField
    val preferences = storage
}
