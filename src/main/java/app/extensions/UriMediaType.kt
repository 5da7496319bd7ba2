/*
 * Classifies a content Uri by the MIME type the resolver reports. An unknown type gives false for
 * both checks.
 */
package app.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

fun Uri.isImageUri(context: Context): Boolean {
    val contentResolver: ContentResolver = context.contentResolver
    val type = contentResolver.getType(this)
    return type?.startsWith("image") == true
}

fun Uri.isVideoUri(context: Context): Boolean {
    val contentResolver: ContentResolver = context.contentResolver
    val type = contentResolver.getType(this)
    return type?.startsWith("video") == true
}
