package app.converter

import ex.MultipartBody
import ex.RequestBody
import ex.RequestBody.Companion.toRequestBody
import vy.Converter

class AnyToStringConverter : Converter<Any, RequestBody> {

    /**
     * The body is the value's toString() text, whatever its runtime type.
     */
    override fun convert(any: Any): RequestBody {
        return any.toString().toRequestBody(MultipartBody.l)
    }
}
