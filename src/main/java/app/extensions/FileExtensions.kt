package app.extensions

import android.content.Context
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Sends the file contents with the wildcard image media type.
 */
fun File.toImagePart() : RequestBody {
    return asRequestBody("image/*".toMediaType())
}

/** The app's own external folder for media of [type] (e.g. Environment.DIRECTORY_PICTURES), shared through the file provider. */
fun Context.getMediaDir(type: String): File? = getExternalFilesDir(type)
