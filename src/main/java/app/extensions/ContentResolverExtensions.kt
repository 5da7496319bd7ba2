/*
 * Builds a file name for a content URI with an extension taken from its MIME type, or the fallback
 * when none is known.
 */
package app.extensions

import android.content.ContentResolver
import android.net.Uri
import android.webkit.MimeTypeMap

fun ContentResolver.getFileNameWithExtension(uri: Uri, extensionFallback: String) : String {
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getType(uri)) ?: extensionFallback
    val fileName = uri.lastPathSegment ?: uri.path ?: "?"
    // A name that already ends in the extension, ignoring case, is kept as is.
    return if (fileName.endsWith(extension, ignoreCase = true)) fileName else "$fileName.$extension"
}
