/*
 * Turns any part value into a request body that holds its toString() text, typed as multipart form
 * data.
 */
package app.converter

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter

class AnyToStringConverter : Converter<Any, RequestBody> {

    override fun convert(any: Any): RequestBody {
        return any.toString().toRequestBody(MultipartBody.FORM)
    }
}
