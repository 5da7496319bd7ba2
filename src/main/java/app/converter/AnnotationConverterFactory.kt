package app.converter

import ex.RequestBody
import java.lang.reflect.Type
import vy.Converter
import vy.Retrofit
import yy.l_2
import yy.q_2

/**
 * The constructor is private, so instances come only from create().
 */
class AnnotationConverterFactory private constructor() : Converter.Factory() {
    companion object {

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
        return if (methodAnnotations.map { it.annotationClass }.contains(l_2::class) &&
            parameterAnnotations.map { it.annotationClass }.contains(q_2::class)
        ) {
            // Every body value is then sent as plain text.
            return AnyToStringConverter()
        } else {
            // Null leaves this parameter to the other converter factories.
            null
        }
    }
}
