package app.extensions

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
