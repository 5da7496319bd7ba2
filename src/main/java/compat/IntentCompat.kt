package compat

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

/**
 * The extra under name as clazz, on every API level; null when it is missing.
 */
fun <T : Parcelable> Intent.getParcelableExtraCompat(name: String, clazz: Class<T>): T? =
    IntentCompat.getParcelableExtra(this, name, clazz)
