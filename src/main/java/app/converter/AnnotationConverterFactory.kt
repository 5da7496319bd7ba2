/*
 * Supplies Retrofit with a request-body converter only for parameters annotated @Part inside
 * @Multipart methods, turning each such value into plain text with AnyToStringConverter. For every
 * other parameter it returns null, so Retrofit moves on to later factories.
 */
package app.converter

import okhttp3.RequestBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.Multipart
import retrofit2.http.Part

class AnnotationConverterFactory private constructor() : Converter.Factory() {
    companion object {

        /**
         * The constructor is private, so this is the only way to obtain the factory.
         */
        fun create(): AnnotationConverterFactory {
            return AnnotationConverterFactory()
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        // Applies only when both the method and the parameter carry the expected Retrofit annotations.
        return if (methodAnnotations.map { it.annotationClass }.contains(Multipart::class) &&
            parameterAnnotations.map { it.annotationClass }.contains(Part::class)
        ) {
            return AnyToStringConverter()
        } else {
            null
        }
    }
}
