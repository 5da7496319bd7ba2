/*
 * Builds error payloads and fallback contexts, all under the one error schema given at
 * construction. The sealed ErrorType subtypes supply a fixed message. buildError pairs that
 * message with the calling method and its data. buildContext wraps raw parameters as JSON under
 * the same schema, and callers turn these results into Snowplow entities or events.
 */
package be.pellatix.tracking.snowplow

import be.pellatix.tracking.util.JsonConverter

class SnowplowErrorBuilder(
    private val errorSchema: String
) {

    companion object

    /**
     * Schema and content are private, so callers read them through getSchema and getMessage;
     * toString prints as Error(schema=..., content=...).
     */
    data class ErrorEvent(
        private val schema: String,
        private val content: Map<String, Any>
    ) {

        public fun getSchema(): String {
            return this.schema
        }

        public fun getMessage(): Map<String, Any> {
            return this.content
        }

        override fun toString(): String {
            return "Error(schema=$schema, content=$content)"
        }
    }

    fun buildError(
        errorType: ErrorType,
        method: String,
        originalData: Map<String, Any>
    ): ErrorEvent {
        // The content map always has exactly three keys; originalData is nested as a whole map
        // under its key rather than merged into the top level.
        return ErrorEvent(
            this.errorSchema,
            mapOf(
                "error" to errorType.getMessage(),
                "originalMethod" to method,
                "originalData" to originalData
            )
        )
    }

    fun buildContext(parameters: Map<String, Any>): ContextObject {
        return ContextObject(errorSchema, JsonConverter.toJsonElement(parameters))
    }

    /**
     * Each subtype is a singleton whose getMessage returns its own MESSAGE constant, e.g.
     * JsonParsingErrorType gives "Json Parsing error".
     */
    sealed class ErrorType {
        abstract fun getMessage(): String

        object DeepLinkErrorType : ErrorType() {
            const val MESSAGE = "Deep link error"
            override fun getMessage(): String {
                return MESSAGE
            }
        }

        object JsonParsingErrorType : ErrorType() {
            const val MESSAGE = "Json Parsing error"
            override fun getMessage(): String {
                return MESSAGE
            }
        }
    }
}
